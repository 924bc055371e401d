/*
 * Delivers query lifecycle hooks, including the list of models a query produced, to either the
 * main thread or a new thread, picked once at construction. The database code calls doOnPreTask,
 * doOnTaskSucceed or doOnTaskFailed, and each returns immediately after scheduling the matching
 * abstract hook. Off the UI path, each call starts its own java.lang.Thread, so the hooks may run
 * concurrently and in any order.
 */
package com.baidu.browser.core.database.callback;

import android.os.Handler;
import android.os.Looper;

import com.baidu.browser.core.database.BdDbDataModel;

import java.util.List;

/**
 * 数据库查询回调接口，所有查询都通过这个接口返回数据。
 */
public abstract class BdDbQueryCallBack {
    /**
     * True routes hooks through a Handler on the main looper; false spawns a thread per hook.
     */
    public boolean isCallBackSToUI = false;

    public BdDbQueryCallBack(boolean callBackSToUI) {
        this.isCallBackSToUI = callBackSToUI;
    }

    /**
     * Private, so subclasses must pass the thread choice through the public constructor.
     */
    private BdDbQueryCallBack() {
    }

    public abstract void onPreTask();

    /**
     * 任务成功
     *
     * @param resultList
     */
    public abstract void onTaskSucceed(List<? extends BdDbDataModel> resultList);

    /**
     * 任务失败
     */
    public abstract void onTaskFailed(Exception e);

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
     * The same list reference is handed to the hook later on another thread. Any change the caller
     * makes to it after this call is visible to onTaskSucceed.
     */
    public void doOnTaskSucceed(final List<? extends BdDbDataModel> resultList) {
        try {
            if (isCallBackSToUI) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onTaskSucceed(resultList);
                    }
                });
            } else {
                // A new unpooled thread per result. With many queries, this means as many
                // short-lived threads.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        onTaskSucceed(resultList);
                    }
                }).start();
            }
        } catch (Exception e) {
            // 分发失败时忽略
        }
    }

    /**
     * On the main path this is queued ahead of any later success or failure post from the same
     * thread. On the thread path nothing guarantees it runs first.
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
