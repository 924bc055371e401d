package util;

import android.app.Activity;
import android.content.Context;

import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.wireless.model.HiDevice;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.wireless3.WirelessScreenModule;

/**
 * Refreshes the status of the given devices: each one is searched again by its code on a
 * background thread and takes the fresh search result; then the callback runs on the main thread,
 * unless the screen that started the task has finished.
 */
public class DeviceStatusTask {
    private static final String TAG = "DeviceStatusTask";

    private final WeakReference<Context> contextRef;
    private final Runnable callback;

    public DeviceStatusTask(Context context, Runnable callback) {
        this.contextRef = new WeakReference<>(context);
        this.callback = callback;
    }

    public void execute(HiDevice... devices) {
        TaskExecutor.getInstance().execute(() -> refresh(devices));
    }

    private void refresh(HiDevice[] devices) {
        CountDownLatch latch = new CountDownLatch(devices.length);
        for (HiDevice device : devices) {
            WirelessScreenModule.getInstance().search2(device.getCode(), result -> {
                update(device, result);
                latch.countDown();
            });
        }
        try {
            // Same 2 s bound as the suggestion search; devices not answered keep their status.
            latch.await(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            AppLogger.d(TAG, "refresh interrupted", e);
        }
        DisplayUtil.postToMain(this::finish);
    }

    private static void update(HiDevice device, List<HiDevice> result) {
        for (HiDevice found : result) {
            if (found.matchesCode(device.getCode())) {
                device.setSearchResult(found.getSearchResult());
                return;
            }
        }
    }

    private void finish() {
        Context context = contextRef.get();
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        callback.run();
    }
}
