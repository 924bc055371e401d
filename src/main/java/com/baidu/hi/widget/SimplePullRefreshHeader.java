/*
 * A pull-refresh header or footer strip with a spinning progress image. The owner sets its visible
 * height as the user pulls and switches the spinner through setState. The footer layout is used
 * only when the boolean constructor receives true, and the XML constructor always inflates the
 * header layout.
 */
package com.baidu.hi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.hi.R;

public class SimplePullRefreshHeader extends LinearLayout {

    private LinearLayout contentView;
    private RotateAnimation rotateAnimation;
    private ImageView progressImage;
    private int mState = 0;
    private boolean isFooter; // true时使用footer布局，默认false使用header布局

    public SimplePullRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SimplePullRefreshHeader(Context context, boolean isFooter) {
        super(context);
        this.isFooter = isFooter;
        initView(context);
    }

    private void initView(Context context) {
        // The initial content height is the px_15 dimension, and bottom gravity keeps the content
        // anchored at the bottom edge as the height changes.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.px_15));
        contentView = (LinearLayout) LayoutInflater.from(context).inflate(
                !isFooter ? R.layout.simple_pull_refresh_header : R.layout.simple_pull_refresh_footer, null);
        addView(contentView, lp);
        setGravity(Gravity.BOTTOM);

        progressImage = (ImageView) findViewById(R.id.simple_header_progressbar);
        // Pivot type 1 is relative-to-self, so the image spins about its centre. With the linear
        // interpolator and infinite restart, it turns at a steady one revolution per second.
        rotateAnimation = new RotateAnimation(0.0F, 360.0F, 1, 0.5f, 1, 0.5f);
        rotateAnimation.setDuration(1000L);
        rotateAnimation.setRepeatMode(RotateAnimation.RESTART);
        rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
        LinearInterpolator lirInterpolator = new LinearInterpolator();
        rotateAnimation.setInterpolator(lirInterpolator);
    }

    public void setState(int state) {
        // Repeating the current state does nothing, so the spin is not restarted. Because mState
        // starts at 0, an initial setState(0) leaves the image as the layout defines it. Only
        // state 1 shows the spinner, and any other value hides it.
        if (state != mState) {
            if (state == 1) { // display progressbar
                progressImage.startAnimation(rotateAnimation);
                progressImage.setVisibility(View.VISIBLE);
            } else { // hide progressbar
                progressImage.clearAnimation();
                progressImage.setVisibility(View.INVISIBLE);
            }
            mState = state;
        }
    }

    public void setVisiableHeight(int height) {
        // Negative heights clamp to 0, which fully collapses the strip.
        height = height < 0 ? 0 : height;
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        lp.height = height;
        contentView.setLayoutParams(lp);
    }

    public int getVisiableHeight() {
        return contentView.getHeight();
    }

    public void setBg(int backgroudColor) {
        contentView.setBackgroundColor(backgroudColor);
    }
}
