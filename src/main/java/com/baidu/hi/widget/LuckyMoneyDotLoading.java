package com.baidu.hi.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Three dots that light up one after another while a lucky money envelope opens.
 */
public class LuckyMoneyDotLoading extends View {
    public static final int DOT_COUNT = 3;
    public static final long CYCLE_MS = 900;

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public ValueAnimator animator;
    public float phase;

    public LuckyMoneyDotLoading(Context context) {
        this(context, null);
    }

    public LuckyMoneyDotLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    /**
     * Starts the dots (again from the first).
     */
    public void startAnim() {
        stopAnim();
        animator = ValueAnimator.ofFloat(0, DOT_COUNT);
        animator.setDuration(CYCLE_MS);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            phase = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stopAnim() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility != VISIBLE) {
            stopAnim();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnim();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = getWidth() / (float) DOT_COUNT;
        float radius = Math.min(cell, getHeight()) / 4f;
        int lit = (int) phase % DOT_COUNT;
        for (int i = 0; i < DOT_COUNT; i++) {
            paint.setAlpha(i == lit ? 255 : 100);
            canvas.drawCircle(cell * i + cell / 2f, getHeight() / 2f, radius, paint);
        }
    }
}
