/*
 * Makes copies of one drawable fall down the screen. Callers set the drawable and eggNum, then
 * call performAnim, which posts startEggAnim. createEggs adds one EggImage child per egg at a
 * random spot above the top edge and builds a TimeAnimator. On each tick, updateEggs moves every
 * egg down at its own speed. Until animFinished is set, eggs that pass the bottom jump back to
 * their starting height; after that they stop there.
 */
package com.baidu.hi.widget;

import android.animation.TimeAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.Random;

import app.config10.DisplayConfig;

public class EasterEggView extends FrameLayout {
    /**
     * Read by every EggImage on each tick and set through setAnimFinish.
     */
    public boolean animFinished = false;

    public static final float startValue = 160f;
    public static final float endValue = 100f;
    public final Random random = new Random();
    /**
     * Screen height, the farthest any egg starts above the top edge.
     */
    public final int maxHeight = DisplayConfig.getInstance().getScreenHeight();
    public Drawable eggDrawable;
    public int eggNum;
    public TimeAnimator animator;

    @SuppressLint("ClickableViewAccessibility")
    public EasterEggView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(EasterEggView::onEggTouch);
    }

    private void startEggAnim() {
        createEggs();
        animator.start();
    }

    private void updateEggs(TimeAnimator animation, long totalTime, long deltaTime) {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof EasterEggView.EggImage) {
                ((EasterEggView.EggImage) view).moveEgg(deltaTime / 200f);
            }
        }
    }

    @SuppressLint("NewApi")
    public void createEggs() {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < eggNum; i++) {
            EggImage egg = new EggImage(getContext(), null, eggDrawable);
            addView(egg, layoutParams);
            float progress = (float) i / eggNum;
            // Squaring keeps early eggs near the top speed of 160 and spreads later ones toward
            // 100; with 10 eggs, egg 5 gets 0.25 and speed 160 - 60 * 0.25 = 145.
            progress = progress * progress;
            float speed = lerp(startValue, endValue, progress);
            // x is from 0 to the screen width minus 100 px, and y is between 100 px and one screen
            // height above the top.
            egg.setupEgg(randomBetween(0f, DisplayConfig.getInstance().getScreenWidth() - 100), -randomBetween(100f, maxHeight), progress, speed, DisplayConfig.getInstance().getScreenHeight());
        }
        // Any earlier animator is cancelled before being replaced so its ticks stop.
        if (animator != null) {
            animator.cancel();
        }
        animator = new TimeAnimator();
        animator.setTimeListener(this::updateEggs);
    }

    public void performAnim() {
        post(this::startEggAnim);
    }

    public void setAnimFinish(boolean finished) {
        this.animFinished = finished;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        System.gc();
    }

    public void stopAnim() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    public float lerp(float startValue, float endValue, float progress) {
        return startValue + (endValue - startValue) * progress;
    }

    public final float randomBetween(float min, float max) {
        return lerp(min, max, random.nextFloat());
    }

    public static boolean onEggTouch(View v, MotionEvent event) {
        // Returns false so this listener never consumes a touch.
        return false;
    }

    @Override
    public boolean isOpaque() {
        return false;
    }

    public void setEggDrawable(Drawable eggDrawable) {
        this.eggDrawable = eggDrawable;
    }

    public void setEggNum(int eggNum) {
        this.eggNum = eggNum;
    }

    /**
     * Inner class, so each egg reads the outer animFinished and lerp.
     */
    public class EggImage extends AppCompatImageView {
        public float progress;
        public float speed;
        public float resetY;
        public float screenHeight = 0f;
        public final Drawable drawable;

        public EggImage(Context context, AttributeSet attrs, Drawable drawable) {
            super(context, attrs);
            this.drawable = drawable;
            setImageDrawable(drawable);
        }

        public void setupEgg(float posX, float posY, float progress, float speed, float screenHeight) {
            this.progress = progress;
            this.speed = speed;
            this.resetY = posY;
            this.screenHeight = screenHeight;

            // Scale runs from 0.8 for the first egg toward 0.9, so slower eggs are slightly
            // larger.
            float val = lerp(0.8f, 0.9f, progress);
            setScaleX(val);
            setScaleY(val);
            setX(posX);
            setY(posY);
        }

        public void moveEgg(float deltaTime) {
            // Once finished, an egg past the bottom, or 200 px or more above the top, stays where
            // it is; the rest keep falling.
            if (animFinished && (getY() >= screenHeight || getY() <= -200)) {
                return;
            }
            if (!animFinished && getY() >= screenHeight) {
                // While running, an egg that reached the bottom restarts from its own starting
                // height instead of a new random one.
                setY(resetY);
            } else {
                setY(getY() + (speed * deltaTime));
            }
        }
    }

}
