/*
 * Dispatches the three lifecycle hooks of a database write (before the task, on success with an
 * int result, on failure) to the thread chosen at construction. Each do* method returns at once:
 * with isCallBackSToUI set it posts the hook to the main looper, otherwise it starts a BdTask
 * whose doInBackground calls the hook. Subclasses supply the hooks; the database code calls the
 * do* wrappers.
 */
package com.baidu.browser.core.database.callback;

import android.os.Handler;
import android.os.Looper;

import com.baidu.browser.core.BdTask;
import com.baidu.browser.core.util.BdLog;

/**
 * 数据库执行回调接口，插入，修改，删除
 */
public abstract class BdDbCallBack {
    /**
     * Chooses the delivery thread for every hook. True means main looper, false means a fresh
     * BdTask per call. It is public and mutable, so a change affects later do* calls only.
     */
    public boolean isCallBackSToUI = false;

    public BdDbCallBack(boolean callBackSToUI) {
        this.isCallBackSToUI = callBackSToUI;
    }

    /**
     * Being private, this forces every subclass through the public constructor, so the delivery
     * choice is always made explicitly.
     */
    private BdDbCallBack() {
    }

    /**
     * 任务还没有开始的时候回调
     */
    public abstract void onPreTask();

    /**
     * 任务成功
     *
     * @param result
     */
    public abstract void onTaskSucceed(int result);

    /**
     * 任务失败
     */
    public abstract void onTaskFailed(Exception e);

    /**
     * Returns before onTaskFailed runs. The catch only covers failures while scheduling, not
     * exceptions thrown later by the hook on its own thread.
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
                // Each call builds and starts its own task, so successive hooks are not ordered
                // relative to each other on this path.
                new BdTask(null) {
                    @Override
                    public String doInBackground(String... params) {
                        onTaskFailed(e);
                        return null;
                    }
                }.start();
            }
        } catch (Exception ex) {
            BdLog.d("BdDbCallBack", "::doOnTaskFailed:" + e);
        }
    }

    /**
     * Same dispatch as doOnTaskFailed. The int is captured as a final local so the deferred
     * runnable sees the value passed at call time.
     */
    public void doOnTaskSucceed(final int result) {
        try {
            if (isCallBackSToUI) {
                Handler handler = new Handler(Looper
                        .getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onTaskSucceed(result);
                    }
                });
            } else {
                new BdTask(null) {
                    @Override
                    public String doInBackground(String... params) {
                        onTaskSucceed(result);

                        return null;
                    }
                }.start();
            }
        } catch (Exception e) {
            BdLog.d("BdDbCallBack", "::doOnTaskSucceed:" + e);
        }
    }

    /**
     * Posting to the main looper keeps doPreTask ahead of a later do* call made from the same
     * thread, since both land in one queue.
     */
    public void doPreTask() {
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
                new BdTask(null) {
                    @Override
                    public String doInBackground(String... params) {
                        onPreTask();
                        return null;
                    }
                }.start();
            }
        } catch (Exception e) {
            BdLog.d("BdDbCallBack", "::doPreTask:" + e);
        }
    }
}
