package com.baidu.hi.utils;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

/**
 * A load run by AsyncDataLoader: loadDataCompat_2 runs on a worker thread, its result is handed to
 * loadFinish on the UI thread. taskId tells the loads of one owner apart.
 */
public interface DataLoader {

    @Nullable
    @WorkerThread
    Object loadDataCompat_2(int taskId, @Nullable Object[] params);

    @UiThread
    void loadFinish(int taskId, @Nullable Object data);
}
