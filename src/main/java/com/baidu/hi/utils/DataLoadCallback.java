/*
 * Splits a load into a worker-thread step that produces a possibly-null result for an item, and a
 * UI-thread step that receives it.
 */
package com.baidu.hi.utils;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

public interface DataLoadCallback<T> {
    @WorkerThread
    @Nullable T loadDataCompat(int item, @Nullable Object... obj);
    @UiThread
    void loadFinish(int item, @Nullable T t);
}
