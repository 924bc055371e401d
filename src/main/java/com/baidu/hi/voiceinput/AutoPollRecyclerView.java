/*
 * Auto-scrolls a RecyclerView horizontally by one pixel every 32 ms through a Runnable that
 * reposts itself. started records that auto-scroll was requested, and running records whether
 * ticks are currently scheduled. A touch down pauses scrolling, and up, cancel or outside resumes
 * it only if started was set. stop clears running but leaves started set, so the next touch
 * release restarts scrolling.
 */
package com.baidu.hi.voiceinput;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

/**
 * 自动轮询RecyclerView
 */
public class AutoPollRecyclerView extends RecyclerView {

    /**
     * One pixel per tick every 32 ms comes to roughly 31 pixels per second.
     */
    public static final long DELAY_MILLIS = 32;
    public boolean running;
    public boolean started;
    public ScrollTask scrollTask = new ScrollTask(this);

    public AutoPollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (running) {
                    stop();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                if (started) {
                    start();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(e);
    }

    public void start() {
        // Removing a pending task first keeps a second start from queuing a parallel chain that
        // would double the speed.
        if (running) {
            stop();
        }
        started = true;
        running = true;
        postDelayed(scrollTask, DELAY_MILLIS);
    }

    public void stop() {
        running = false;
        removeCallbacks(scrollTask);
    }

    public static class ScrollTask implements Runnable {

        /**
         * Held weakly so a queued task does not keep a strong reference to the view.
         */
        public final WeakReference<AutoPollRecyclerView> viewRef;

        public ScrollTask(AutoPollRecyclerView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void run() {
            final AutoPollRecyclerView view = viewRef.get();
            // The chain ends on the first tick after the view is gone or after running or started
            // is cleared.
            if (view != null && AutoPollRecyclerView.isRunning(view) && AutoPollRecyclerView.isStarted(view)) {
                view.scrollBy(1, 0);
                view.postDelayed(view.scrollTask, DELAY_MILLIS);
            }
        }
    }
    public static boolean isStarted(AutoPollRecyclerView v) {
        return v.started;
    }

    public static boolean isRunning(AutoPollRecyclerView v) {
        return v.running;
    }
}
