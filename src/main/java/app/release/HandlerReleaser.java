/*
 * Batches release calls onto the main thread. A register call made on the main thread queues the
 * object and posts mRelease once per batch. A call made on any other thread releases the object at
 * once. mRelease swaps the two lists under mLock and then releases outside the lock, so objects
 * registered during a drain go into the fresh queue for the next post.
 */
package app.release;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.AnyThread;
import androidx.annotation.MainThread;

import com.facebook.infer.annotation.Nullsafe;

import java.util.ArrayList;

@Nullsafe(Nullsafe.Mode.STRICT)
public class HandlerReleaser extends MainThreadReleaser {
    public final Object mLock = new Object();
    public final Handler mHandler = new Handler(Looper.getMainLooper());

    public final Runnable mRelease =
            new Runnable() {
                @Override
                @MainThread
                public void run() {
                    // After the swap, mQueued is the emptied list from the last drain, so new
                    // registrations start a new batch.
                    synchronized (mLock) {
                        // Swap buffers
                        ArrayList<Releasable> tmp = mInFlight;
                        mInFlight = mQueued;
                        mQueued = tmp;
                    }
                    // Releases run outside the lock, so a release that calls register or
                    // unregister does not block on mLock.
                    for (int i = 0, size = mInFlight.size(); i < size; ++i) {
                        mInFlight.get(i).release();
                    }
                    mInFlight.clear();
                }
            };

    public ArrayList<Releasable> mQueued = new ArrayList<>();

    public ArrayList<Releasable> mInFlight = new ArrayList<>();

    public HandlerReleaser() {}

    @Override
    @AnyThread
    public void unregister(Releasable releasable) {
        synchronized (mLock) {
            // Only still-queued objects can be withdrawn; one already swapped into mInFlight will
            // still be released.
            mQueued.remove(releasable);
        }
    }

    @Override
    @AnyThread
    public void register(Releasable releasable) {
        if (!isMainThread()) {
            releasable.release();
            return;
        }

        boolean scheduleOnMainTick;
        synchronized (mLock) {
            if (mQueued.contains(releasable)) {
                return;
            }
            mQueued.add(releasable);

            // Only schedule a main thread callback at the start of a drain
            scheduleOnMainTick = mQueued.size() == 1;
        }

        // Posting happens only when the queue went from empty to one entry; later registrations
        // join the batch already posted.
        if (scheduleOnMainTick) {
            mHandler.post(mRelease);
        }
    }
}
