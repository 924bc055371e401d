/*
 * Checks whether the Flutter side still answers over its message channel. checkAlive sends
 * "flutter_engine_check_active" on a background task and waits up to TIMEOUT_MS on a latch. When
 * Flutter2HostApi receives that token back, it posts AliveDetectionEvent on the Otto bus, and
 * onAliveDetectionEvent releases the latch. On a timeout, while the shared retry counter is below
 * MAX_RETRY_COUNT, the listener is told to restart. The constructor registers the presenter on the
 * bus, so unregisterFromBus is needed when it is discarded.
 */
package com.baidu.hi.flutter.base;

import androidx.annotation.NonNull;

import com.baidu.hi.HiApplication;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.squareup.otto.Subscribe;

import flutter.bridge.EngineRestartListener;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class FlutterAliveDetectionPresenter {
    public static final String TAG = "FlutterAliveDetectionPresenter";

    // \u6536\u4e0d\u5230\u5305\u540e\u91cd\u8bd5\u6b21\u6570
    public static final int MAX_RETRY_COUNT = 1;

    // \u63a2\u6d4b\u8d85\u65f6\u5224\u65ad\u65f6\u95f4\uff0c\u5982\u679cFlutter\u4fa7\u54cd\u5e94\u8d85\u8fc71\u79d2\u4ecd\u672a\u6536\u5230\u90a3\u8ba4\u4e3aFlutter\u5f02\u5e38
    public static final int TIMEOUT_MS = 1000;


    /**
     * Volatile so the bus thread sees the latch most recently created by the probing thread.
     */
    public volatile CountDownLatch latch;


    public final EngineRestartListener view;

    public FlutterAliveDetectionPresenter(@NonNull EngineRestartListener view) {
        this.view = view;
        HiApplication.getInstance().ottoEventRegister(this);
    }

    /**
     * \u63a2\u6d4bFlutterEngine\u662f\u5426\u6b63\u5e38\uff0c\u5426\u5219\u901a\u77e5\u9875\u9762\u8fdb\u884c\u91cd\u542f
     *
     * @param pageName \u6240\u5728\u5f15\u64ce\u7684\u9875\u9762\u540d
     * @param alreadyRetryCount \u91cd\u542f\u6b21\u6570
     */
    public void checkAlive(String pageName, @NonNull AtomicInteger alreadyRetryCount) {
        TaskExecutor.getInstance().submit(() -> probeEngine(pageName, alreadyRetryCount));
    }

    private void probeEngine(String pageName, AtomicInteger alreadyRetryCount) {
        LogUtil.w(TAG, "\u53d1\u9001\u63a2\u6d4b\u4fe1\u606f");
        Pigeon.FlutterMessage msg = new Pigeon.FlutterMessage();
        msg.setTitle("flutter_engine_check_active");
        // Each probe makes a new latch and waits on its own local reference, so a later probe that
        // replaces the field does not change which latch this one waits for.
        CountDownLatch currentLatch = latch = new CountDownLatch(1);
        HostToFlutterRouter.getInstance().postFlutterMessage(pageName, msg);

        try {
            // await returns false when 1000 ms pass without a countDown.
            boolean isTimeout = !currentLatch.await(TIMEOUT_MS, TimeUnit.MILLISECONDS);
            if (isTimeout) {
                // getAndIncrement returns the old value. With MAX_RETRY_COUNT of 1, the first
                // timeout sees 0, restarts, and leaves the counter at 1, so later timeouts with
                // the same counter do nothing until the caller resets it.
                int idx = alreadyRetryCount.getAndIncrement();
                if (idx < MAX_RETRY_COUNT) {
                    if (view != null) {
                        LogUtil.e(TAG, "\u8d85\u65f6\u4e86\uff0c\u6ca1\u6709\u62ff\u5230\u56de\u5305\uff0c\u8bf4\u660e\u5f15\u64ce\u901a\u9053\u6709\u95ee\u9898\uff0c\u5c1d\u8bd5\u91cd\u542f" + alreadyRetryCount.get());
                        SoBigDataReport.builder("16002.1.1").setType("show").putString("pageName", pageName).send();
                        view.reStart(alreadyRetryCount);
                        return;
                    }
                }
            }
        } catch (InterruptedException ex) {
            // If interrupted while waiting, the probe ends with a log entry and no restart.
            LogUtil.e(TAG, "", ex);
        }
    }

    @Subscribe
    public void onAliveDetectionEvent(AliveDetectionEvent event) {
        LogUtil.w(TAG, "\u6536\u5230flutter\u7684\u56de\u5305\uff0c\u8bf4\u660e\u901a\u9053\u6ca1\u6709\u95ee\u9898");
        // Reading the field once keeps the null check and the countDown on the same latch. The
        // latch is null before the first probe, and counting down a latch that is already released
        // has no effect.
        CountDownLatch currentLatch = latch;
        if (currentLatch != null) {
            currentLatch.countDown();
        }
    }

    /**
     * Unregisters this presenter from the event bus.
     */
    public void unregisterFromBus() {
        HiApplication.getInstance().ottoEventUnregister(this);
    }
}
