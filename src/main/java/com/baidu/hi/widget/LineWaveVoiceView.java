/*
 * Shows live audio levels as mirrored vertical bars while recording. addElement, callable from any
 * thread, scales each level and offers it to a fixed-size queue whose size onMeasure derives from
 * the view width. startRecord fills the queue with baseline bars and starts a Timer that requests
 * a redraw every 100 ms, and onDraw lays the queued values out from right to left. stopRecord
 * cancels the timer and empties the queue; since the queue is created in onMeasure, addElement and
 * resetBuffer skip it before the first measure.
 */
package com.baidu.hi.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.AnyThread;

import com.baidu.hi.utils.BoundedQueue;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Draws the recent voice levels as a row of vertical bars.
 */
public class LineWaveVoiceView extends View {
    public static final int UPDATE_INTERVAL_MS = 100;
    public static final int DEFAULT_BAR_WIDTH = 9;

    /**
     * Gate for addElement: levels arriving while not recording are dropped.
     */
    public final AtomicBoolean recording = new AtomicBoolean(false);
    public BoundedQueue<Float> waveBuffer;
    /**
     * Bar width and maximum half-height come from attributes, with DEFAULT_BAR_WIDTH as the
     * fallback for both.
     */
    public final float barWidth;
    public final float barMaxHeight;
    public int barCount = 0;
    public final RectF barRect = new RectF();
    public final Paint paint = new Paint();
    public Timer timer;

    public LineWaveVoiceView(final Context context) {
        this(context, null);
    }

    public LineWaveVoiceView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineWaveVoiceView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, com.baidu.hi.R.styleable.LineWaveVoiceView);
        int color = a.getColor(0, Color.parseColor("#7AB8FF"));
        barWidth = a.getDimension(2, DEFAULT_BAR_WIDTH);
        barMaxHeight = a.getDimension(1, DEFAULT_BAR_WIDTH);
        a.recycle();

        paint.setColor(color);  // 颜色
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(barWidth); // 线条的宽度
        paint.setAntiAlias(true); // 去锯齿
    }

    @AnyThread
    public void addElement(float value) {
        if (!recording.get()) {
            return;
        }

        // Negative levels map to the minimum 1; otherwise a level of 10 becomes 1 + 10 / 5 = 3,
        // drawn as 3 times barMaxHeight above and below the centre line.
        if (value < 0) {
            value = 1;
        } else {
            value = 1 + value / 5;
        }

        if (waveBuffer != null) {
            waveBuffer.offer(value);
        }
    }

    @Override
    public void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        int startX = getWidth() / 2;
        int startY = getHeight() / 2;

        // Bars and their one-width gaps span (2n - 1) * barWidth, centred; with width 200,
        // barWidth 9 and n 10 the first slot starts at 100 - 85.5 = 14.5.
        float left = startX - (barCount * 2 - 1) * barWidth / 2;
        // The first element the queue's iterator yields goes to the rightmost slot, each later one
        // a slot further left.
        int index = barCount - 1;
        for (Float wave : waveBuffer) {
            barRect.left = left + index * 2 * barWidth;
            barRect.top = startY - wave * barMaxHeight;
            barRect.right = barRect.left + barWidth;
            barRect.bottom = startY + wave * barMaxHeight;
            canvas.drawRoundRect(barRect, 0, 0, paint);
            index--;
        }
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (barCount == 0) {
            // Each bar plus its gap takes 2 * barWidth, less one slot; width 400 with barWidth 9
            // gives 22 - 1 = 21 bars. Computed only while barCount is 0, so later width changes
            // keep the first count.
            barCount = (int) (getMeasuredWidth() / (2.0f * barWidth)) - 1;
            waveBuffer = new BoundedQueue<>(barCount);
        }
    }

    public synchronized void startRecord() {
        if (recording.get()) {
            return;
        }

        recording.set(true);

        // Drops any earlier timer so only one repaint task runs.
        if (timer != null) {
            timer.cancel();
        }

        // Called after recording is set true, since addElement would drop values otherwise; this
        // prefills barCount baseline bars of height 1.
        resetBuffer();

        timer = new Timer();
        // Runs on the Timer thread, so it requests a redraw through postInvalidate; the delay is
        // 0, then every UPDATE_INTERVAL_MS.
        timer.schedule(new TimerTask() {
               @Override
               public void run() {
                   postInvalidate();
               }
           },
                0, UPDATE_INTERVAL_MS);
    }

    @AnyThread
    public synchronized void stopRecord() {
        recording.set(false);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (waveBuffer != null) {
            waveBuffer.clear();
        }

        postInvalidate();
    }

    @AnyThread
    public final void resetBuffer() {
        if (waveBuffer != null) {
            waveBuffer.clear();
        }

        for (int i = 0; i < barCount; i++) {
            addElement(0);
        }
    }
}
