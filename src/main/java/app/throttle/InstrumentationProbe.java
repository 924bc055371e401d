/*
 * A Handler that runs a reflection probe when it handles any message on its looper. The probe
 * records the runtime class name of the process's Instrumentation object in names[0]. It records
 * the class name of the object returned by ActivityManagerNative.getDefault in names[1]. The
 * caller passes the array in and reads the results afterwards; any Throwable goes to ErrorHandler
 * and leaves the unfilled slots unchanged.
 */
package app.throttle;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cache.ErrorHandler;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class InstrumentationProbe extends Handler {
    /**
     * Needs at least two slots and is shared with the creator, who reads the results from it.
     */
    public final String[] names;

    public InstrumentationProbe(Looper looper, String[] names) {
        super(looper);
        this.names = names;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread")
                    .invoke(null);

            Field mInstrumentationField = activityThreadClass
                    .getDeclaredField("mInstrumentation");
            mInstrumentationField.setAccessible(true);

            Object instrumentation = mInstrumentationField.get(activityThread);
            // Set before the second lookup starts, so names[0] is kept even if that lookup fails.
            names[0] = instrumentation.getClass().getCanonicalName();

            Class<?> activityManagerNativeClass = Class
                    .forName("android.app.ActivityManagerNative");
            Method getDefaultMethod = activityManagerNativeClass.getDeclaredMethod("getDefault");
            getDefaultMethod.setAccessible(true);

            Object instance = getDefaultMethod.invoke(null);
            String canonicalName = instance.getClass().getCanonicalName();
            names[1] = canonicalName;

        } catch (Throwable e) {
            ErrorHandler.handle(e);
        }

        // Reached after the probe whether it succeeded or failed.
        super.handleMessage(msg);
    }
}
