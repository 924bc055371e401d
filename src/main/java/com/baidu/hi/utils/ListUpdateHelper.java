/*
 * Throttles list reloads. Callers ask for either a plain refresh or an update that first reloads
 * data through the listener. load decides whether to do it now on the calling thread, on a
 * background AsyncTask, or after a debounce on a daemon Timer. Delayed requests restart a short
 * timer on every call, while a long timer armed once per burst caps the total wait. Whichever
 * timer fires first clears both pending flags and starts a LoadTask. While scrolling is set,
 * requests and finished loads are parked in scrollingNeedUpdate, and setScrolling(false) replays
 * them as one scheduled load.
 */
package com.baidu.hi.utils;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import androidx.annotation.AnyThread;

import com.baidu.hi.listener.UpdateListDataListener;

import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ListUpdateHelper<T> {

    public static final String TAG = "ListUpdateHelper";

    public final static int MIN_DELAY_MS = 300;
    public final static int MAX_DELAY_MS = 1500;

    /**
     * Set by setScrolling. While true, delayed requests are dropped, and finished LoadTasks skip
     * updating the listener. Either way the need to reload data is remembered in
     * scrollingNeedUpdate.
     */
    public final AtomicBoolean scrolling;
    public final AtomicBoolean scrollingNeedUpdate;
    /**
     * True from the first delayed request of a burst until a DelayTask runs. minPending lets a new
     * request inherit the needUpdate of the task it replaces, and maxPending keeps the long timer
     * from being re-armed within the burst.
     */
    public final AtomicBoolean minPending;
    public final AtomicBoolean maxPending;

    public final int minDelay, maxDelay;

    public final UpdateListDataListener<T> listener;

    public DelayTask minTask;
    public DelayTask maxTask;
    public Timer timer;
    public LoadTask loadTask;

    /**
     * Delays are floored, not replaced. For example, (listener, 100, 2000) gives minDelay 300 and
     * maxDelay 2000.
     */
    public ListUpdateHelper(UpdateListDataListener<T> listener, int minDelay, int maxDelay) {
        scrolling = new AtomicBoolean(false);
        scrollingNeedUpdate = new AtomicBoolean(false);
        minPending = new AtomicBoolean(false);
        maxPending = new AtomicBoolean(false);

        this.listener = listener;
        this.minDelay = Math.max(minDelay, MIN_DELAY_MS);
        this.maxDelay = Math.max(maxDelay, MAX_DELAY_MS);
    }

    public ListUpdateHelper(UpdateListDataListener<T> listener) {
        scrolling = new AtomicBoolean(false);
        scrollingNeedUpdate = new AtomicBoolean(false);
        minPending = new AtomicBoolean(false);
        maxPending = new AtomicBoolean(false);

        this.listener = listener;
        this.minDelay = MIN_DELAY_MS;
        this.maxDelay = MAX_DELAY_MS;
    }

    /**
     * position is only passed through to listener.loadData. With forceLoad and no delay, the
     * listener is called synchronously on the caller's thread, so that path needs a thread where
     * loadData, updateData and refresh are all allowed.
     */
    @SuppressLint("WrongThread")
    @AnyThread
    public final void load(boolean delay, boolean needUpdate, boolean forceLoad, int position) {
        long timestamp = System.currentTimeMillis();
        String tag = TAG + timestamp;

        if (delay) {
            if (scrolling.get()) {
                // compareAndSet(false, needUpdate) can only raise the flag. A later plain refresh
                // while scrolling cannot clear an earlier pending data reload.
                scrollingNeedUpdate.compareAndSet(false, needUpdate);
                LogUtil.i(tag, "SCROLLING | do not refresh right now");
                return;
            }

            // 对于首次进入，如果listData为空，就不应该延迟加载；反之，则可以延迟加载
            if (listener != null && listener.hasMore()) {
                // Delay is dropped only when no LoadTask exists yet or the last one has finished.
                // While one is still running, the request stays debounced instead of starting a
                // parallel load.
                if (loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED) {
                    delay = false;
                    LogUtil.i(tag, "Can not delayLoad | listData is empty | needUpdate:" + needUpdate);
                }
            }
        }

        if (delay) {
            // needUpdate is OR-ed with the task being replaced, but only if it is still pending.
            // For example, scheduleUpdate followed by scheduleRefresh within minDelay leaves the
            // new minTask with needUpdate true.
            if (minPending.getAndSet(true)) {
                if (minTask != null && (needUpdate || minTask.getNeedUpdate())) {
                    needUpdate = true;
                }
            }
            LogUtil.i(tag, "Start delayLoad | needUpdate:" + needUpdate);

            // Cancelling then purging drops the superseded minTask from the queue, so each call
            // pushes the short deadline back by minDelay. The Timer is created lazily as a daemon
            // so it does not keep the process alive.
            if (timer != null) {
                if (minTask != null) {
                    minTask.cancel();
                }
                timer.purge();
            } else {
                timer = new Timer(true);
            }

            minTask = new DelayTask(true, needUpdate, timestamp, position);
            timer.schedule(minTask, minDelay);

            // Only the first request of a burst arms maxTask. For example, with defaults and calls
            // every 200 ms, minTask keeps being rescheduled, but maxTask still fires 1500 ms after
            // the first call. Later calls only merge their needUpdate into it.
            if (maxPending.compareAndSet(false, true)) {
                if (maxTask != null) {
                    maxTask.cancel();
                }
                maxTask = new DelayTask(false, needUpdate, timestamp, position);
                timer.schedule(maxTask, maxDelay);
            } else {
                if (maxTask != null) {
                    maxTask.setNeedUpdate(needUpdate || maxTask.getNeedUpdate());
                }
            }
        } else {
            if (forceLoad) {
                LogUtil.i(tag, "Start forced load | do refresh right now");
                if (listener != null) {
                    LogUtil.i(tag, "Do need to search db");
                    List<T> list = listener.loadData(position);
                    LogUtil.i(tag, "Adapter" + (list == null ? 0 : list.size()));
                    listener.updateData(list);
                    listener.refresh();
                }
            } else {
                LogUtil.i(tag, "Start immediate load | do refresh right now");
                // A new LoadTask is created for every immediate load, and the field keeps the
                // latest one so the hasMore check above can see whether it has finished. A freshly
                // constructed AsyncTask is PENDING, so the RUNNING check always passes here.
                loadTask = new LoadTask(needUpdate, timestamp, position);
                if (loadTask.getStatus() != AsyncTask.Status.RUNNING) {
                    loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        }
    }

    /**
     * refresh and forceRefresh bypass the timers. The schedule variants go through the debounce,
     * and immediately only changes the position handed to loadData, from 1 to 0.
     */
    public void refresh() {
        load(false, true, false, 1);
    }

    public void forceRefresh() {
        load(false, true, true, 1);
    }

    public void scheduleRefresh(boolean immediately) {
        load(true, false, false, immediately ? 0 : 1);
    }

    public void scheduleUpdate(boolean immediately) {
        load(true, true, false, immediately ? 0 : 1);
    }

    public void setScrolling(boolean scrolling, boolean immediately) {
        // compareAndSet(!scrolling, scrolling) acts only on a real state change, so repeated calls
        // with the same value do nothing. Going idle consumes the parked flag: a deferred data
        // reload becomes scheduleUpdate, otherwise a scheduleRefresh.
        if (this.scrolling.compareAndSet(!scrolling, scrolling)) {
            if (scrolling) {
                LogUtil.i(TAG, "SET SCROLLING");
            } else {
                if (scrollingNeedUpdate.compareAndSet(true, false)) {
                    LogUtil.i(TAG, "SET IDLE | need update");
                    scheduleUpdate(immediately);
                } else {
                    LogUtil.i(TAG, "SET IDLE | need refresh");
                    scheduleRefresh(immediately);
                }
            }
        }
    }

    /**
     * Timer.cancel discards every scheduled DelayTask. Nulling the field makes the next delayed
     * load build a new Timer, because a cancelled Timer rejects further scheduling.
     */
    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Runs on the Timer thread. needUpdate stays mutable because load merges later requests into a
     * still-pending maxTask.
     */
    public class DelayTask extends TimerTask {
        public final boolean isMinTask;
        public boolean needUpdate;
        public final long timestamp;
        public final String tag;

        public final int position;

        public DelayTask(boolean isMinTask, boolean needUpdate, long timestamp, int position) {
            this.isMinTask = isMinTask;
            this.needUpdate = needUpdate;
            this.timestamp = timestamp;
            this.tag = TAG + timestamp;
            this.position = position;
        }

        @Override
        public void run() {
            // Whichever of the pair fires first sees a flag set, clears both and starts the load.
            // When the other one fires later, both flags are false and it does nothing, unless a
            // new burst has set them again.
            boolean needRunning = minPending.get() || maxPending.get();
            LogUtil.i(tag, (isMinTask ? "MinTask is" : "MaxTask is") + " needRunning " + needRunning);
            if (needRunning) {
                minPending.set(false);
                maxPending.set(false);
                LoadTask loadTask = new LoadTask(needUpdate, timestamp, position);
                if (loadTask.getStatus() != AsyncTask.Status.RUNNING) {
                    loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        }

        public int getPosition() {
            return position;
        }

        public boolean getNeedUpdate() {
            return needUpdate;
        }

        public void setNeedUpdate(boolean needUpdate) {
            this.needUpdate = needUpdate;
        }
    }

    /**
     * An inner class, so each task reaches the helper's listener and flags. searchDb true means
     * listener.loadData runs off the main thread before the refresh.
     */
    @SuppressLint("StaticFieldLeak")
    public class LoadTask extends AsyncTask<String, Integer, List<T>> {
        public final boolean searchDb;
        public final String tag;

        public final int position;

        public LoadTask(boolean searchDb, long timestamp, int position) {
            this.tag = TAG + timestamp;
            this.searchDb = searchDb;
            this.position = position;
        }

        /**
         * Returns an empty list if there is no listener, and null when no data load was requested.
         * onPostExecute uses searchDb, not the null result, to decide whether to call updateData.
         */
        @Override
        public List<T> doInBackground(String... strings) {
            if (searchDb) {
                LogUtil.i(tag, "Do need to search db");
                List<T> list = Collections.emptyList();
                if (listener != null) {
                    list = listener.loadData(position);
                    LogUtil.i(tag, "Adapter:" + (list == null ? 0 : list.size()));
                }
                return list;
            } else {
                LogUtil.i(tag, "Do not need to search db");
                return null;
            }
        }

        /**
         * Runs after the background work. If scrolling started meanwhile, nothing is applied and
         * the result list is discarded. Only the fact that data was wanted is kept, so the idle
         * transition reloads it again.
         */
        @Override
        public void onPostExecute(List<T> list) {
            if (!scrolling.get()) {
                if (searchDb) {
                    LogUtil.i(tag, "Update finished");
                    if (listener != null) {
                        listener.updateData(list);
                    }
                } else {
                    LogUtil.i(tag, "Refresh finished");
                }
                if (listener != null) {
                    listener.refresh();
                }
            } else {
                scrollingNeedUpdate.compareAndSet(false, searchDb);
                LogUtil.i(tag, "SCROLLING - Did not refresh | scrollingNeedUpdate is " + scrollingNeedUpdate.get());
            }
        }
    }
}
