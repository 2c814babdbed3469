/*
 * Implements every activity lifecycle callback as an empty method, so registering it observes
 * nothing by itself; it only carries the tracked reference.
 */
package compat;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Activity lifecycle callbacks holding the object they track (TaskRunnable 1 sets it, 2 unregisters them).
 */
public class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * Nothing in this class reads or writes it; the callbacks below ignore it.
     */
    public Object tracked;

    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
    @Override public void onActivityStarted(Activity activity) {}
    @Override public void onActivityResumed(Activity activity) {}
    @Override public void onActivityPaused(Activity activity) {}
    @Override public void onActivityStopped(Activity activity) {}
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
    @Override public void onActivityDestroyed(Activity activity) {}
}
