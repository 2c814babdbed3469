package compat;

import android.os.IBinder;

import java.lang.reflect.Method;

/**
 * The platform's ActivityThread.performStopActivity, found by reflection: the (IBinder, boolean,
 * String) form and the older (IBinder, boolean) one; null where the platform has none.
 */
public final class ReflectiveInvoker {
    public static Method extendedMethod;
    public static Method basicMethod;

    static {
        Class<?> activityThread = null;
        try {
            activityThread = Class.forName("android.app.ActivityThread");
        } catch (Throwable ignored) {
        }
        extendedMethod = find(activityThread, IBinder.class, boolean.class, String.class);
        basicMethod = find(activityThread, IBinder.class, boolean.class);
    }

    private static Method find(Class<?> owner, Class<?>... parameterTypes) {
        try {
            Method method = owner.getDeclaredMethod("performStopActivity", parameterTypes);
            method.setAccessible(true);
            return method;
        } catch (Throwable ignored) {
            return null;
        }
    }
}
