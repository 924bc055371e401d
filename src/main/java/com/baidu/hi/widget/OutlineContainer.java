/*
 * Frames its children with a stroked rectangle inset 5 dp from its edges, taking the color from
 * JazzyViewPager.sOutlineColor and the opacity from mAlpha. start() fades the outline from opaque
 * to clear over 500 ms by reposting a frame runnable about every 16 ms, which eases alpha with a
 * cubic curve and invalidates on each step. setOutlineAlpha sets the opacity directly for the next
 * draw.
 */
package com.baidu.hi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.baidu.hi.R;
import com.baidu.hi.utils.Utils;

public class OutlineContainer extends FrameLayout implements Animatable {

    private Context mContext;
    private Paint outlinePaint;
    private boolean mIsRunning = false;
    private float mAlpha = 1f;
    private long mStartTime;

    /**
     * Cubic ease-out f(t) = (t-1)^3 + 1, giving 0 at t=0, 0.875 at t=0.5 and 1 at t=1.
     */
    private final Interpolator mInterpolator = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t + 1.0f;
        }
    };

    public OutlineContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    public OutlineContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public OutlineContainer(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        outlinePaint = new Paint();
        outlinePaint.setAntiAlias(true);
        outlinePaint.setStrokeWidth(Utils.dip2px(mContext, 2));
        outlinePaint.setColor(getResources().getColor(R.color.holo_blue));
        outlinePaint.setStyle(Paint.Style.STROKE);

        // The 10 dp padding keeps children clear of the outline, which is drawn 5 dp inside the
        // edges.
        final int padding = Utils.dip2px(mContext, 10);
        setPadding(padding, padding, padding, padding);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children so the outline sits on top of them.
        super.dispatchDraw(canvas);
        int offset = Utils.dip2px(mContext, 5);
        Rect rect = new Rect(offset, offset, getMeasuredWidth() - offset, getMeasuredHeight() - offset);
        // The color is read from the static field on every draw, so changing it affects each
        // container at its next redraw; alpha is set afterwards because setColor also resets
        // alpha.
        if (outlinePaint.getColor() != JazzyViewPager.sOutlineColor) {
            outlinePaint.setColor(JazzyViewPager.sOutlineColor);
        }
        outlinePaint.setAlpha((int) (255.0f * mAlpha));
        canvas.drawRect(rect, outlinePaint);
    }

    public void setOutlineAlpha(float alpha) {
        // Takes effect only at the next draw, since no invalidate is requested.
        mAlpha = alpha;
    }

    private final Runnable frameRunnable = new Runnable() {
        @Override
        public void run() {
            final long currentTime = AnimationUtils.currentAnimationTimeMillis();
            final long elapsedTime = currentTime - mStartTime;
            if (elapsedTime >= 500) {
                mAlpha = 0.0f;
                invalidate();
                stop();
            } else {
                // t runs from 1 down to 0 over 500 ms; at 250 ms t is 0.5 and alpha is 0.875, so
                // the outline stays bright and drops fast near the end.
                float t = 1.0f - ((float) elapsedTime / 500);
                mAlpha = mInterpolator.getInterpolation(t);
                invalidate();
                // Reposts about every 16 ms, close to one frame at 60 Hz.
                postDelayed(frameRunnable, 16);
            }
        }
    };

    @Override
    public boolean isRunning() {
        return mIsRunning;
    }

    @Override
    public void start() {
        // The guard keeps a second start from posting a second frame loop while one is already
        // running.
        if (!mIsRunning) {
            mIsRunning = true;
            mStartTime = AnimationUtils.currentAnimationTimeMillis();
            post(frameRunnable);
        }
    }

    @Override
    public void stop() {
        if (mIsRunning) {
            // Only clears the flag; run() calls this when the 500 ms fade completes.
            mIsRunning = false;
        }
    }
}
