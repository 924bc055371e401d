/*
 * Draws a 12-line spinner whose lines fade from faint to opaque around the circle. A ValueAnimator
 * cycles an integer frame 0 to 11 every 600 ms; each update stores the frame and invalidates, and
 * onDraw rotates the whole spinner by frame times 30 degrees. Attaching or becoming visible starts
 * the animator; detaching or hiding cancels and discards it, so the next start builds a new one.
 * The view always measures to a size-by-size square.
 */
package com.baidu.hi.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;

/**
 * Rotating spinner made of fading lines.
 */
public class LoadingView extends View {
    public static final int DOT_COUNT = 12;
    /**
     * 30 degrees between neighbouring lines.
     */
    public static final int ANGLE_STEP = 360 / DOT_COUNT;
    public int color;
    public int size;
    public ValueAnimator animator;
    public int currentFrame = 0;
    public Paint paint;

    /**
     * Held in a field so stop can remove this same instance.
     */
    public final ValueAnimator.AnimatorUpdateListener updateListener = animation -> updateFrame(animation);

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.LoadingStyle);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final TypedArray a = getContext()
                .obtainStyledAttributes(attrs, com.baidu.hi.R.styleable.LoadingView, defStyle, 0);
        // Size defaults to 32 dp converted to pixels for the current display density.
        size = a.getDimensionPixelSize(1, dpToPx(context, 32));
        color = a.getInt(0, -1);
        a.recycle();
        initPaint();
    }

    public LoadingView(Context context, int size, int color) {
        super(context);
        this.size = size;
        this.color = color;
        initPaint();
    }

    public final int dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }

    public final void initPaint() {
        paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        start();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    private void updateFrame(ValueAnimator animator) {
        currentFrame = (Integer) animator.getAnimatedValue();
        invalidate();
    }

    @Override
    public void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // restoreToCount undoes every rotate and translate made while drawing, so each frame
        // starts from an unrotated canvas.
        int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        int scale = currentFrame * ANGLE_STEP;
        drawSpinner(canvas, scale);
        canvas.restoreToCount(saveCount);
    }

    public final void drawSpinner(final Canvas canvas, int angle) {
        // Line thickness and length scale with size: size 48 gives a 4-pixel stroke and an 8-pixel
        // line.
        final int strokeWidth = size / 12;
        final int lineLength = size / 6;
        paint.setStrokeWidth(strokeWidth);
        // Rotates around the square's centre by the frame angle, then moves the origin there so
        // each line is placed by rotation alone.
        canvas.rotate(angle, size / 2f, size / 2f);
        canvas.translate(size / 2f, size / 2f);
        for (int i = 0; i < DOT_COUNT; i++) {
            canvas.rotate(ANGLE_STEP);
            // Alpha rises from 255 / 12, about 21, on the first line to 255 on the twelfth.
            paint.setAlpha((int) (255f * (i + 1) / DOT_COUNT));
            // Moves to the rim, inset by half the stroke, draws a line pointing inward, then
            // returns to the centre before the next rotation.
            canvas.translate(0, -size / 2f + strokeWidth / 2f);
            canvas.drawLine(0, 0, 0, lineLength, paint);
            canvas.translate(0, size / 2f - strokeWidth / 2f);
        }
    }

    @Override
    public void onVisibilityChanged(@NonNull final View changedView, final int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            start();
        } else {
            stop();
        }
    }

    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
        invalidate();
    }

    public void setSize(int size) {
        this.size = size;
        requestLayout();
    }

    public void start() {
        if (animator == null) {
            // Values 0 through 11 over 600 ms with linear timing hold each frame about 50 ms;
            // INFINITE with RESTART loops the turn.
            animator = ValueAnimator.ofInt(0, DOT_COUNT - 1);
            animator.addUpdateListener(updateListener);
            animator.setDuration(600);
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.start();
        } else if (!animator.isStarted()) {
            animator.start();
        }
    }

    public void stop() {
        if (animator != null) {
            animator.removeUpdateListener(updateListener);
            animator.removeAllUpdateListeners();
            animator.cancel();
            // Nulling it makes the next start build a fresh animator with the listener attached
            // again.
            animator = null;
        }
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Ignores the measure specs and reports exactly size by size, which is why setSize only
        // needs requestLayout.
        this.setMeasuredDimension(size, size);
    }
}
