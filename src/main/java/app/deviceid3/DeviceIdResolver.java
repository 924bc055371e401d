/*
 * Reads device identifiers from DeviceIdCore and DeviceIdStore by looking up their declared
 * methods through reflection and making them accessible, so non-public members can be called. Each
 * reader turns any throwable into a logged error and an empty string, whether the method is
 * missing or the target itself fails. A null returned by the target passes through unchanged. Only
 * the core reader is synchronized, so its two-step lookup and call run on one thread at a time.
 */
package app.deviceid3;

import android.content.Context;

import java.lang.reflect.Method;

import app.devicestore.DeviceIdStore;

import app.deviceid.DeviceIdCore;

import log.Log2;

public class DeviceIdResolver {
    /**
     * Calls getInstance().gzd(context) on {@link DeviceIdCore} via reflection.
     */
    public static synchronized String readDeviceIdFromCore(Context context) {
        try {
            Class coreClass = DeviceIdCore.class;
            Method method = coreClass.getDeclaredMethod("getInstance");
            method.setAccessible(true);
            // getInstance is invoked as a static method with a null receiver, and its result
            // becomes the receiver for gzd below.
            Object object = method.invoke(null);

            method = coreClass.getDeclaredMethod("gzd", Context.class);
            method.setAccessible(true);
            // A non-String result throws ClassCastException, which the catch turns into an empty
            // string.
            return (String) method.invoke(object, context);
        } catch (Throwable e) {
            Log2.logThrowable(e);
        }
        return "";
    }

    /**
     * Calls the static loadSettingDeviceId(Context) of {@link DeviceIdStore} via reflection.
     */
    public static String readSettingDeviceId(Context context) {
        try {
            Class coreClass = DeviceIdStore.class;
            Method method = coreClass.getDeclaredMethod("loadSettingDeviceId", Context.class);
            method.setAccessible(true);
            return (String) method.invoke(null, context);
        } catch (Throwable e) {
            Log2.logThrowable(e);
        }
        return "";
    }

    /**
     * Calls the static loadExternalDeviceId(Context) of {@link DeviceIdStore} via reflection.
     */
    public static String readExternalDeviceId(Context context) {
        try {
            Class coreClass = DeviceIdStore.class;
            Method method = coreClass.getDeclaredMethod("loadExternalDeviceId", Context.class);
            method.setAccessible(true);
            return (String) method.invoke(null, context);
        } catch (Throwable e) {
            Log2.logThrowable(e);
        }
        return "";
    }
}
