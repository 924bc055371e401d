/*
 * Runs work on the main thread through one shared Handler bound to the main Looper. Every post and
 * remove method goes through that handler. The three-argument postDelayed can keep the runnable in
 * one static slot, so a later call with the same flag cancels it before posting its own.
 * runMessageQueueEmpty adds a callback to the main MessageQueue that runs once the thread goes
 * idle.
 */
package com.baidu.wallet.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;

import com.baidu.wallet.core.NoProguard;

import java.lang.reflect.Field;

public class MainThreadUtils implements NoProguard {
    private MainThreadUtils() {
    }

    /**
     * Holds the runnable from the latest postDelayed call made with switchLastRunnable true;
     * destroyLastRunnable only forgets it and does not unschedule it.
     */
    private static Runnable lastRunnable;
    private static final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    public static void destroyLastRunnable() {
        lastRunnable = null;
    }

    /**
     * 是否在主线程中
     *
     * @return boolean
     */
    public static boolean isMainThread() {
        // A thread without a Looper gets null from myLooper and so yields false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * 尽快运行
     *
     * @param runnable
     *         void
     */
    public static void post(Runnable runnable) {
        mainThreadHandler.post(runnable);
    }

    /**
     * 1秒钟以后执行
     *
     * @param runnable
     *         void
     */
    public static void postDelayed(Runnable runnable) {
        mainThreadHandler.postDelayed(runnable, 1000);
    }

    /**
     * 按照一定毫秒数执行
     *
     * @param runnable,
     * @param sec 毫秒
     *         void
     */
    public static void postDelayed(Runnable runnable, long sec) {
        postDelayed(runnable, sec, false);
    }

    public static void removeCallbacks(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        mainThreadHandler.removeCallbacks(runnable);
    }

    public static void removeCallbacksAndMessages() {

        // A null token matches every pending callback and message on the shared handler, whoever
        // posted it.
        mainThreadHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 按照一定毫秒数执行,可以选择是否替换上个执行体
     * @param runnable
     * @param sec 毫秒
     * @param switchLastRunnable 是否替换上个执行体
     */
    public static void postDelayed(Runnable runnable, long sec, boolean switchLastRunnable) {
        // Cancels only when the flag is set: posting A then B, both with true, removes A so only B
        // runs, while posting B with false leaves A scheduled and remembered.
        if (lastRunnable != null && switchLastRunnable) {
            //上个给取消
            mainThreadHandler.removeCallbacks(lastRunnable);
            destroyLastRunnable();
        }
        mainThreadHandler.postDelayed(runnable, sec);
        if (switchLastRunnable) {
            setLastRunnable(runnable);
        }
    }

    private static void setLastRunnable(Runnable runnable) {
        lastRunnable = runnable;
    }

    /**
     * 当主线程处于IDLE时执行
     *
     * @param idleHandler
     *         void
     */
    public static void runMessageQueueEmpty(final MessageQueue.IdleHandler idleHandler) {

        try {
            Class<Looper> cls = Looper.class;
            // Reads the main Looper's private mQueue field by reflection, since Looper.myQueue
            // only returns the calling thread's queue, so this path can add the handler from any
            // thread.
            Field mQueue = cls.getDeclaredField("mQueue");
            mQueue.setAccessible(true);
            MessageQueue msg = (MessageQueue) mQueue.get(Looper.getMainLooper());
            // If the field lookup or access throws, idleHandler is registered from the main thread
            // through its own queue instead.
            msg.addIdleHandler(idleHandler);
        } catch (Exception e) {
            e.printStackTrace();
            mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    Looper.myQueue().addIdleHandler(idleHandler);
                }
            });
        }
    }
}
