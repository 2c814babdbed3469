/*
 * A static Hashtable shared across the app, synchronized per call as Hashtable is; the private
 * constructor prevents instances.
 */
package app.browser.longpress;

import java.util.Hashtable;

/**
 * The start's cached flags.
 */
public final class SettingsCache {
    public static final Hashtable cache = new Hashtable();

    private SettingsCache() {
    }
}
