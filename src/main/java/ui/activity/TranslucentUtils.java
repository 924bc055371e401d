/*
 * Switches an activity into or out of translucent mode by calling hidden Activity methods through
 * reflection. Each method catches any Throwable and only logs it, so when a method is absent the
 * call does nothing.
 */
package ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;

import com.baidu.hi.utils.LogUtil;

import java.lang.reflect.Method;

@SuppressLint({"NewApi", "PrivateApi"})
public class TranslucentUtils {

    @SuppressLint("PrivateApi")
    public static void convertFromTranslucent(Activity activity) {
        try {
            Method convertFromTranslucent =
                    Activity.class.getDeclaredMethod("convertFromTranslucent");
            convertFromTranslucent.setAccessible(true);
            convertFromTranslucent.invoke(activity);
        } catch (Throwable t) {
            LogUtil.e("", "Exception", t);
        }
    }

    @SuppressLint("PrivateApi")
    public static void convertToTranslucentWithOptions(Activity activity) {
        try {

            // The activity's own ActivityOptions come from the hidden getActivityOptions and are
            // passed back to convertToTranslucent.
            Method getActivityOptions =
                    Activity.class.getDeclaredMethod("getActivityOptions");
            getActivityOptions.setAccessible(true);
            Object options = getActivityOptions.invoke(activity);


            // The listener type is found by name among Activity's nested classes; the last match
            // wins, and with no match the method lookup below fails and is caught.
            Class<?>[] classes = Activity.class.getDeclaredClasses();
            Class<?> translucentConversionListenerClazz = null;
            for (Class clazz : classes) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    translucentConversionListenerClazz = clazz;
                }
            }

            Method convertToTranslucent = Activity.class.getDeclaredMethod("convertToTranslucent",
                    translucentConversionListenerClazz, ActivityOptions.class);
            convertToTranslucent.setAccessible(true);
            // The listener argument is null, so no listener is notified.
            convertToTranslucent.invoke(activity, null, options);
        } catch (Throwable t) {
            LogUtil.e("", "Exception", t);
        }
    }

    @SuppressLint("PrivateApi")
    public static void convertToTranslucentLegacy(Activity activity) {
        try {
            Class<?>[] classes = Activity.class.getDeclaredClasses();
            Class<?> translucentConversionListenerClazz = null;
            for (Class clazz : classes) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    translucentConversionListenerClazz = clazz;
                }
            }
            Method convertToTranslucent = Activity.class.getDeclaredMethod("convertToTranslucent",
                    translucentConversionListenerClazz);
            convertToTranslucent.setAccessible(true);
            // The null is wrapped in an Object array because invoke(activity, null) would pass a
            // null argument array, meaning no arguments for a one-parameter method.
            convertToTranslucent.invoke(activity, new Object[]{
                    null
            });
        } catch (Throwable t) {
            LogUtil.e("", "Exception", t);
        }
    }

    // Delegates to the options-based variant.
    public static void convertToTranslucentDefault(Activity activity) {
        convertToTranslucentWithOptions(activity);
    }

}
