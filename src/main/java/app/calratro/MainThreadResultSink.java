/*
 * EventChannel.EventSink counterpart of MainThreadEventSink: success, error and endOfStream are
 * forwarded to the delegate sink on the Android main thread, inline if already there and posted
 * otherwise.
 */
package app.calratro;

import android.os.Handler;
import android.os.Looper;

import io.flutter.plugin.common.EventChannel;

public final class MainThreadResultSink implements EventChannel.EventSink {
    public final EventChannel.EventSink delegate;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public MainThreadResultSink(EventChannel.EventSink eventSink) {
        delegate = eventSink;
    }

    /**
     * Posted runnables run in the order they were posted, so events sent from one background
     * thread reach the delegate in sending order.
     */
    public final void runOnMainThread(Runnable runnable) {
        boolean isMainThread = Looper.getMainLooper() == Looper.myLooper();
        if (isMainThread) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    @Override
    public void error(final String code, final String message, final Object details) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                notifyError(code, message, details);
            }
        });
    }

    private void notifyError(String code, String message, Object details) {
        delegate.error(code, message, details);
    }

    @Override
    public void endOfStream() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                delegate.endOfStream();
            }
        });
    }

    @Override
    public void success(final Object success) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                notifySuccess(success);
            }
        });
    }

    private void notifySuccess(Object args) {
        delegate.success(args);
    }

}
