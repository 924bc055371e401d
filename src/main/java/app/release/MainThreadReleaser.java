/*
 * Abstract contract for deferring object release to the main thread, with a lazily created shared
 * HandlerReleaser and a check that compares the main looper's thread with the current thread.
 */
package app.release;

import android.os.Looper;

import com.facebook.infer.annotation.Nullsafe;

import javax.annotation.Nullable;

@Nullsafe(Nullsafe.Mode.STRICT)
public abstract class MainThreadReleaser {
    @Nullable
    public static MainThreadReleaser sInstance;

    public static synchronized MainThreadReleaser getInstance() {
        if (sInstance == null) {
            sInstance = new HandlerReleaser();
        }
        return sInstance;
    }

    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public abstract void unregister(Releasable releasable);

    public abstract void register(Releasable releasable);

    public interface Releasable {
        void release();
    }
}
