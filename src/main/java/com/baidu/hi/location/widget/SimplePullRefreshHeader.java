/*
 * Builds the spinner view used as a pull header or, in footer mode, as a load-more footer. A
 * container inflated from one of two layouts has its height set by callers to animate the pull,
 * and a progress image spins only while the state is STATE_REFRESHING.
 */
package com.baidu.hi.location.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.hi.baiduhilocationlib.R;

/**
 * <pre>
 * 简单下拉刷新 Header。
 * 可以自行根据实际项目编写下拉动画和HEADER默认态。
 * 设置{@link #setBg(int)} 设置HEADER内嵌LINEARLAYOUT背景颜色
 * 设置{@link #setState(int)} 设置刷新状态
 * 默认状态为停止刷新，即{@link #STATE_STOP}。
 * 将状态设置为{@link #STATE_REFRESHING} 即进入刷新状态。
 * 通过{@link #setVisiableHeight(int)} 设置高度以进行下拉动画等
 * </pre>
 *
 */
public class SimplePullRefreshHeader extends LinearLayout {

    /**
     * 停止
     */
    public final static int STATE_STOP = 0;
    /**
     * 刷新中
     */
    public final static int STATE_REFRESHING = 1;
    public LinearLayout container;
    public int mState = STATE_STOP;
    public ImageView progressBar;
    public RotateAnimation rotateAnimation;
    /**
     * Chooses the footer layout; the AttributeSet constructor leaves it false and so always
     * inflates the header layout.
     */
    public boolean footerMode;

    public SimplePullRefreshHeader(Context context, boolean footerMode) {
        super(context);
        this.footerMode = footerMode;
        initView(context);
    }

    public SimplePullRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public final void initView(Context context) {
        // init view height
        LayoutParams lp =
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        container = (LinearLayout) LayoutInflater.from(context)
                .inflate(!footerMode ? R.layout.location_simple_pull_refresh_header : R.layout.location_simple_pull_refresh_footer, null);
        addView(container, lp);
        // Keeps the content at the bottom of this view.
        setGravity(Gravity.BOTTOM);
        progressBar = (ImageView) findViewById(R.id.simple_header_progressbar);

        // One full turn per second around the image's centre, repeated without end at constant
        // speed.
        rotateAnimation = new RotateAnimation(0, 360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        LinearInterpolator lir = new LinearInterpolator();
        rotateAnimation.setInterpolator(lir);
    }

    public void setState(int state) {
        // Repeated states return early, so the running rotation is not restarted.
        if (state == mState) {
            return;
        }

        if (state == STATE_REFRESHING) {
            progressBar.startAnimation(rotateAnimation);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.clearAnimation();
            // INVISIBLE keeps the spinner's space in the layout.
            progressBar.setVisibility(View.INVISIBLE);
        }
        mState = state;
    }

    /**
     * set header view's height.
     */
    public void setVisiableHeight(int height) {
        // Negative heights, which a shrinking drag can produce, are clamped to 0.
        if (height < 0) {
            height = 0;
        }
        LayoutParams lp = (LayoutParams) container.getLayoutParams();
        lp.height = height;
        container.setLayoutParams(lp);
    }

    /**
     * Returns the container's height from the last layout pass, which can differ from the value
     * just given to setVisiableHeight until the next layout.
     */
    public int getVisiableHeight() {
        return container.getHeight();
    }

    /**
     * Takes a resolved colour value, not a resource id; the list footer passes the result of
     * getColor.
     */
    public void setBg(int resId) {
        container.setBackgroundColor(resId);
    }

}
