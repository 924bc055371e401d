package com.baidu.hi.widget;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.IdRes;

/**
 * Turns a view round its vertical axis (the lucky money envelope), showing its front side for the
 * first half turn and its back side for the second. Built with RotatableBuilder; a drag can turn it
 * too unless touch is turned off.
 */
public class Rotatable {
    public final View root;
    @IdRes
    public final int frontId;
    @IdRes
    public final int backId;
    public final long duration;
    public boolean touchEnabled = true;
    public ValueAnimator animator;
    public float downX;
    public float downRotation;

    public Rotatable(RotatableBuilder builder) {
        root = builder.root;
        frontId = builder.frontId;
        backId = builder.backId;
        duration = builder.duration;
        root.setCameraDistance(8000 * root.getResources().getDisplayMetrics().density);
        bindTouch();
    }

    public static class RotatableBuilder {
        public final View root;
        public int frontId;
        public int backId;
        public long duration = 1000;

        public RotatableBuilder(View root) {
            this.root = root;
        }

        /**
         * The child views shown while the front and while the back faces the viewer.
         */
        public RotatableBuilder setSides(@IdRes int frontId, @IdRes int backId) {
            this.frontId = frontId;
            this.backId = backId;
            return this;
        }

        /**
         * The time one full turn takes.
         */
        public RotatableBuilder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public Rotatable build() {
            return new Rotatable(this);
        }
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindTouch() {
        root.setOnTouchListener((v, event) -> {
            if (!touchEnabled) {
                return false;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    stopAnimator();
                    downX = event.getX();
                    downRotation = root.getRotationY();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    setRotation(downRotation + (event.getX() - downX) / Math.max(1, root.getWidth()) * 180f);
                    return true;
                default:
                    return false;
            }
        });
    }

    /**
     * Turns the view on and on, one turn per duration.
     */
    public void startRotation() {
        stopAnimator();
        float start = root.getRotationY() % 360f;
        animator = ValueAnimator.ofFloat(start, start + 360f);
        animator.setDuration(duration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> setRotation((float) a.getAnimatedValue()));
        animator.start();
    }

    /**
     * Stops turning and shows the front again.
     */
    public void resetRotation() {
        stopAnimator();
        setRotation(0);
    }

    private void stopAnimator() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private void setRotation(float degrees) {
        root.setRotationY(degrees);
        float normalized = ((degrees % 360f) + 360f) % 360f;
        boolean backShown = normalized > 90f && normalized < 270f;
        View front = root.findViewById(frontId);
        View back = root.findViewById(backId);
        if (front != null) {
            front.setVisibility(backShown ? View.INVISIBLE : View.VISIBLE);
        }
        if (back != null) {
            back.setVisibility(backShown ? View.VISIBLE : View.INVISIBLE);
            back.setRotationY(backShown ? 180f : 0f);
        }
    }
}
