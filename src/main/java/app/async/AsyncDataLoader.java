/*
 * Runs a DataLoader's loadDataCompat_2 on a background pool and hands the result to its loadFinish
 * on the activity's UI thread. loadAsync submits loadAndNotify to the executor, and loadAndNotify
 * loads the data and then posts notifyFinish through runOnUiThread. INSTANCE is shared, but the
 * constructor is public, so each new instance builds its own pool.
 */
package app.async;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.baidu.hi.utils.DataLoader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Loads data on a cached thread pool and delivers the result on the UI thread.
 */
public class AsyncDataLoader {

    public static final AsyncDataLoader INSTANCE = new AsyncDataLoader();

    public final ExecutorService executor;

    public AsyncDataLoader() {
        // Core size 0 with a SynchronousQueue and no practical maximum means a task that finds no
        // idle thread gets a new thread at once. Threads idle for 60 seconds exit, so an unused
        // pool shrinks to zero threads.
        executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
                new SynchronousQueue<>());
    }

    public static AsyncDataLoader getInstance() {
        return INSTANCE;
    }

    public <T> void loadAsync(Activity activity, int taskId, DataLoader dataLoader, @Nullable Object... params) {
        // A null activity or loader drops the request silently, and loadFinish is never called for
        // that taskId.
        if (activity == null || dataLoader == null) {
            return;
        }
        executor.execute(() -> loadAndNotify(dataLoader, taskId, params, activity));
    }

    public <T> void loadWithoutArgs(Activity activity, int taskId, DataLoader dataLoader) {
        // The cast passes null as the varargs array itself, not as a one-element array holding
        // null.
        loadAsync(activity, taskId, dataLoader, (Object[]) null);
    }

    public static void loadAndNotify(DataLoader dataLoader, int taskId, Object[] params, Activity activity) {
        @SuppressWarnings("unchecked")
        Object data = dataLoader.loadDataCompat_2(taskId, params);
        // Only the callback hops to the UI thread, and the load itself stays on the pool thread.
        // If loadDataCompat_2 throws, the task ends before this post, so loadFinish is not called.
        activity.runOnUiThread(() -> notifyFinish(dataLoader, taskId, data));
    }

    public static void notifyFinish(DataLoader dataLoader, int taskId, Object data) {
        dataLoader.loadFinish(taskId, data);
    }
}
