/*
 * Two-phase load contract keyed by an int loadType: loadData and loadDataCompat run on a worker
 * thread, then loadFinish and onLoadResult run on the UI thread. Because loadDataCompat returns
 * Void, it can only return null.
 */
package com.baidu.hi.utils;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

/**
 * 提供一个异步加载数据回调的通用接口
 * 1.第一步. [异步]执行 loadData
 * 2.第二步. [UI-Thread]执行 loadFinish 显示数据
 */
public interface LoadCallback extends DataLoader {

    @UiThread
    void onLoadResult(final int loadType, @Nullable Void unused);

    @WorkerThread
    void loadData(final int loadType);

    @Nullable
    @WorkerThread
    Void loadDataCompat(final int loadType, @Nullable Object... params);

    @UiThread
    void loadFinish(final int loadType);

    @Override
    @UiThread
    void loadFinish(final int loadType,
                    @Nullable Object dataObject);
}
