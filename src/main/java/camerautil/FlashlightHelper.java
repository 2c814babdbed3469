/*
 * Looks up the hardware service and its flashlight setter once, at class load, by reflection, and
 * offers a helper that calls a reflected method while swallowing any failure.
 */
package camerautil;

import android.os.IBinder;

import java.lang.reflect.Method;

// The platform's hardware service and its flashlight switch, found by reflection; both null where absent.
public final class FlashlightHelper {
    public static final Object service;
    public static final Method setFlashMethod;

    static {
        Object found = null;
        Method method = null;
        try {
            Object binder = Class.forName("android.os.ServiceManager")
                    .getMethod("getService", String.class).invoke(null, "hardware");
            found = Class.forName("android.os.IHardwareService$Stub")
                    .getMethod("asInterface", IBinder.class).invoke(null, binder);
            // The method is looked up on the proxy's runtime class; if asInterface returned null,
            // this line throws and the catch clears both fields.
            method = found.getClass().getMethod("setFlashlightEnabled", boolean.class);
        } catch (Exception e) {
            found = null;
            method = null;
        }
        service = found;
        setFlashMethod = method;
    }

    /**
     * Returns the call's result, or null on any exception, so a null result can't tell a failed
     * call from a method that returns null or void.
     */
    public static Object invoke(Method method, Object target, Object[] args) {
        try {
            return method.invoke(target, args);
        } catch (Exception e) {
            return null;
        }
    }
}
