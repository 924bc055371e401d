/*
 * Plays a sequence of bitmaps as a frame animation, drawing the current frame centred in the view.
 * start() posts a DrawTask that, every duration milliseconds, advances currentIndex, invalidates
 * the view and reposts itself while isDrawing holds; onDraw maps the index to a frame by modulo.
 * With maxTimes > 0 the sequence plays that many rounds and then stop() resets the index to -1 and
 * hides the view; with maxTimes <= 0 it loops until stop(). Detaching from the window also stops
 * it.
 */
package com.baidu.hi.voice.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.DrawableRes;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 帧动画
 */
public class FrameAnimationView extends View {
    public Bitmap[] bitmaps;
    public Paint paint;
    public int maxTimes = 3;
    public int duration = 300;
    public Bitmap currentBitmap;
    /**
     * -1 means there is nothing to draw; otherwise it is a frame counter that counts upward from 0
     * without wrapping.
     */
    public final AtomicInteger currentIndex = new AtomicInteger(-1);
    public boolean isDrawing = false;
    /**
     * Incremented on each start() so that tasks posted by an earlier start exit instead of running
     * alongside the new chain.
     */
    private int drawGeneration;

    public FrameAnimationView(Context context) {
        this(context, null);
    }

    public FrameAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrameAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmaps = new Bitmap[0];
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
       setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
       super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (currentIndex.get() == -1) {
            return;
        }
        // With 3 frames and maxTimes 3, index 9 is one past the last frame (8), so nothing is
        // drawn until the next task stops the view.
        if (maxTimes > 0 && currentIndex.get() == maxTimes * bitmaps.length) {
            canvas.drawColor(Color.TRANSPARENT);
            return;
        }
        // Example: with 3 frames, index 7 gives frame 7 % 3 = 1.
        currentBitmap = bitmaps[currentIndex.get() % bitmaps.length];
        // Halving by right shift centres the bitmap; a bitmap larger than the view gets negative
        // offsets and is cropped evenly on both sides.
        int x = (getWidth() >> 1) - (currentBitmap.getWidth() >> 1);
        int y = (getHeight() >> 1) - (currentBitmap.getHeight() >> 1);
        canvas.drawBitmap(currentBitmap, x, y, paint);
    }

    public void setBitmapsResId(@DrawableRes int... bitmapsId) {
        // The array is reused only if it has exactly the new length, because the frame count uses
        // the array length.
        if (bitmaps == null || bitmaps.length != bitmapsId.length) {
            bitmaps = new Bitmap[bitmapsId.length];
        }
        for (int i = 0; i < bitmapsId.length; i++) {
            bitmaps[i] = BitmapFactory.decodeResource(getResources(), bitmapsId[i]);
        }
    }

    public void setBitmaps(Bitmap[] bitmaps) {
        this.bitmaps = bitmaps;
    }

    public void setMaxTimes(int maxTimes) {
        this.maxTimes = maxTimes;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void start() {
        // Returns early while an animation is already running, so a second start() does not create
        // a second task chain.
        if (bitmaps == null || bitmaps.length == 0 || isDrawing) {
            return;
        }
        setVisibility(VISIBLE);
        isDrawing = true;
        drawGeneration++;
        post(new DrawTask(this, duration));
    }

    public void stop() {
        isDrawing = false;
        // With the index reset to -1, onDraw draws nothing, and a later start() begins again at
        // frame 0.
        currentIndex.set(-1);
        setVisibility(INVISIBLE);

    }

    public void stopAndGone() {
        stop();
        setVisibility(GONE);
    }

    public static class DrawTask implements Runnable {
        public final int duration;
        public final WeakReference<FrameAnimationView> weakReference;
        private final int generation;

        public DrawTask(FrameAnimationView view, int duration) {
            weakReference = new WeakReference<>(view);
            this.duration = duration;
            this.generation = view.drawGeneration;
        }

        @Override
        public void run() {
            FrameAnimationView view = weakReference.get();
            // The weak reference lets the view be collected while a task is still queued.
            if (view == null || generation != view.drawGeneration) {
                return;
            }
            if (view.maxTimes > 0) {
                // The index may reach maxTimes * length, one past the last frame; only the task
                // after that one calls stop().
                if (view.currentIndex.get() < view.maxTimes * view.bitmaps.length) {
                    view.currentIndex.getAndIncrement();
                    view.postInvalidate();
                } else {
                    view.stop();
                }
            } else {
                view.currentIndex.getAndIncrement();
                view.postInvalidate();
            }
            if (view.isDrawing) {
                // stop() clears isDrawing, which ends the chain. The delay is the duration
                // captured when the first task was created, so setDuration takes effect only at a
                // later start().
                view.postDelayed(new DrawTask(view, duration), duration);
            }
        }
    }
}
