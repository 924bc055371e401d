/*
 * Static bridges from load calls to a LoadCallback: loading is marked for a worker thread, while
 * delivering the result and finishing are marked for the UI thread.
 */
package com.baidu.hi.utils;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

public final class ActivityDelegate {

    @Nullable
    @WorkerThread
    public static Object invokeLoadDataCompat(final LoadCallback callback,
            final int loadType, @Nullable final Object[] args) {
        return callback.loadDataCompat(loadType, args);
    }

    @Nullable
    @WorkerThread
    public static Void invokeLoadData(final LoadCallback callback,
            final int loadType, @Nullable final Object... args) {
        // The varargs are not passed on; only the load type reaches the callback, and the method
        // always returns null.
        callback.loadData(loadType);
        return null;
    }

    @UiThread
    public static void invokeOnLoadResult(final LoadCallback callback,
            final int loadType, @Nullable final Object data) {
        // Casting Object to Void succeeds only for null, so callers pass null as data here.
        callback.onLoadResult(loadType, (Void) data);
    }

    @UiThread
    public static void invokeLoadFinish(final LoadCallback callback,
            final int loadType, @Nullable final Void data) {
        callback.loadFinish(loadType);
    }
}
