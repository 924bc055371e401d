package app.calratro;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import vc0.m_2;

/**
 * Wraps a d_2 so every callback reaches the delegate on the main thread, whichever thread calls
 * it.
 */
public final class MainThreadEventSink implements m_2.d_2 {
    public final m_2.d_2 delegate;
    /**
     * Bound to the main looper, so this sink can be built on any thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public MainThreadEventSink(m_2.d_2 eventSink) {
        delegate = eventSink;
    }

    /**
     * On the main thread the runnable runs at once. Elsewhere it is posted and runs later in
     * posting order, and the caller returns before delivery.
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
    public void b(@NonNull final String errorCode, final String errorMessage, final Object errorDetails) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                notifyError(errorCode, errorMessage, errorDetails);
            }
        });
    }

    private void notifyError(String code, String message, Object details) {
        delegate.b(code, message, details);
    }

    @Override
    public void c() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                delegate.c();
            }
        });
    }

    @Override
    public void a(final Object success) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                notifySuccess(success);
            }
        });
    }

    private void notifySuccess(Object args) {
        delegate.a(args);
    }

}
