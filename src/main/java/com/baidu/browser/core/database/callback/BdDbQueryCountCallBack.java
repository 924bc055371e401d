/*
 * Schedules the hooks of a count query, whose success value is a long, onto the main looper or a
 * new thread per call, as chosen when the callback is built. The do* wrappers are what the
 * database side calls. Each posts or starts a runnable that invokes the matching abstract hook,
 * then returns. A failure to schedule is swallowed, so the hook then simply never runs.
 */
package com.baidu.browser.core.database.callback;

import android.os.Handler;
import android.os.Looper;

public abstract class BdDbQueryCountCallBack {
    /**
     * Shared by all three wrappers. Flipping it later changes where subsequent hooks run.
     */
    public boolean isCallBackSToUI = false;

    public BdDbQueryCountCallBack(boolean callBackSToUI) {
        this.isCallBackSToUI = callBackSToUI;
    }

    /**
     * Keeps construction going through the constructor that sets the delivery thread.
     */
    private BdDbQueryCountCallBack() {
    }

    public abstract void onPreTask();

    /**
     * 任务成功
     *
     * @param result
     */
    public abstract void onTaskSucceed(long result);

    /**
     * 任务失败
     */
    public abstract void onTaskFailed(Exception e);

    /**
     * Exceptions thrown by onTaskFailed itself escape on the handler or spawned thread, not here.
     */
    public void doOnTaskFailed(final Exception e) {
        try {
            if (isCallBackSToUI) {
                Handler handler = new Handler(Looper
                        .getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onTaskFailed(e);
                    }
                });
            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        onTaskFailed(e);
                    }
                }).start();
            }
        } catch (Exception ex) {
            // 分发失败时忽略
        }
    }

    /**
     * The count is captured by value. For example, a call with 5 delivers exactly 5 even if the
     * caller reuses the variable.
     */
    public void doOnTaskSucceed(final long cnt) {
        try {
            if (isCallBackSToUI) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onTaskSucceed(cnt);
                    }
                });
            } else {
                // Threads started here are independent, so onPreTask and onTaskSucceed may
                // interleave when the UI path is off.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        onTaskSucceed(cnt);
                    }
                }).start();
            }
        } catch (Exception e) {
            // 分发失败时忽略
        }
    }

    /**
     * Named doOnPreTask here, unlike doPreTask in the write callback.
     */
    public void doOnPreTask() {
        try {
            if (isCallBackSToUI) {
                Handler handler = new Handler(Looper
                        .getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPreTask();
                    }
                });
            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        onPreTask();
                    }
                }).start();

            }
        } catch (Exception e) {
            // 分发失败时忽略
        }
    }
}
