/*
 * Runs post, register and unregister calls on OttoBus on the main thread. Each async method wraps
 * its call in a Runnable and does nothing for a null argument. runOnMainThread runs the Runnable
 * at once when already on the main thread. Otherwise it posts the Runnable through a main-looper
 * Handler that is created lazily. An IllegalArgumentException from register or unregister is
 * logged rather than thrown.
 */
package app.util3;

import android.os.Handler;
import android.os.Looper;

import com.baidu.hi.bus.OttoBus;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.voip.VoipContext;

public class OttoBusUtil {
    public static final String TAG = "OttoUtil";
    /**
     * volatile so the double-checked creation in runOnMainThread publishes a fully built Handler.
     */
    public static volatile Handler mainHandler;

    public static void postAsync(final Object event) {
        Runnable runnable = () -> post2(event);
        if (event != null) {
            runOnMainThread(runnable);
        }
    }

    public static void registerAsync(final Object listener) {
        Runnable runnable = () -> register2(listener);
        if (listener != null) {
            runOnMainThread(runnable);
        }
    }

    public static void unregisterAsync(final Object listener) {
        Runnable runnable = () -> unregister2(listener);
        if (listener != null) {
            runOnMainThread(runnable);
        }
    }

    public static void runOnMainThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // On the main thread the call finishes before this method returns; from other threads it
        // runs later, after this method has returned.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            if (mainHandler == null) {
                // The lock is the VoipContext class, so this waits on any other code that
                // synchronizes on that class.
                synchronized (VoipContext.class) {
                    if (mainHandler == null) {
                        mainHandler = new Handler(Looper.getMainLooper());
                    }
                }
            }
            mainHandler.post(runnable);
        }
    }

    /**
     * When called directly it runs on the caller's thread, not the main thread.
     */
    public static void post2(Object event) {
        OttoBus.get().post(event);
    }

    public static void register2(Object listener) {
        try {
            OttoBus.get().register(listener);
        } catch (IllegalArgumentException e) {
            LogUtil.e(TAG, "ottoEventRegister", e);
        }
    }

    public static void unregister2(Object listener) {
        try {
            OttoBus.get().unregister(listener);
        } catch (IllegalArgumentException e) {
            LogUtil.e(TAG, "ottoEventUnregister " + listener, e);
        }
    }
}
