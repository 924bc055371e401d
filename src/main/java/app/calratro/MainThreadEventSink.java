/*
 * Wraps a Flutter MethodChannel.Result so that success, error and notImplemented reach the
 * delegate on the Android main thread. Each call goes through runOnMainThread, which runs inline
 * when already on the main looper and otherwise posts to a Handler bound to it.
 */
package app.calratro;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import io.flutter.plugin.common.MethodChannel;

public final class MainThreadEventSink implements MethodChannel.Result {
    public final MethodChannel.Result delegate;
    /**
     * Bound to the main looper at construction, so the wrapper can be created on any thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public MainThreadEventSink(MethodChannel.Result eventSink) {
        delegate = eventSink;
    }

    /**
     * A call made on the main thread runs at once, possibly ahead of runnables posted earlier from
     * other threads that are still queued.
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
    public void error(@NonNull final String errorCode, final String errorMessage, final Object errorDetails) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                notifyError(errorCode, errorMessage, errorDetails);
            }
        });
    }

    private void notifyError(String code, String message, Object details) {
        delegate.error(code, message, details);
    }

    @Override
    public void notImplemented() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                delegate.notImplemented();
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
