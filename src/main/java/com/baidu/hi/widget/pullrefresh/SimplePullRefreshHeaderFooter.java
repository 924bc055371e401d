/*
 * A pull-to-refresh header or footer with a fixed-height content area. The footer flag decides
 * which layout is inflated. setState spins the progress image with an endless rotation in
 * STATE_REFRESHING and hides it in any other state. The AttributeSet constructor leaves footer
 * false, so it always inflates the header layout.
 */
package com.baidu.hi.widget.pullrefresh;

import android.annotation.SuppressLint;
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

import com.baidu.hi.widget.R;

/**
 * 下拉刷新的头部/底部
 */
public class SimplePullRefreshHeaderFooter extends LinearLayout {
    /**
     * 刷新状态
     */
    public static final int STATE_REFRESHING = 1;
    
    /**
     * 停留状态
     */
    public static final int STATE_STOP = 0;
    
    /**
     * 内容容器
     */
    public LinearLayout contentView;

    /**
     * 进度条
     */
    public ImageView progressView;

    /**
     * 旋转动画
     */
    public RotateAnimation rotateAnimation;
    
    /**
     * 当前状态
     */
    public int state = STATE_STOP;

    public boolean footer;
    
    /**
     * footer is assigned before initView because initView reads it to choose the layout.
     */
    public SimplePullRefreshHeaderFooter(Context context, boolean footer) {
        super(context);
        this.footer = footer;
        initView(context);
    }

    @SuppressLint("InflateParams")
	public final void initView(Context context){
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.px_15));
        contentView = (LinearLayout) LayoutInflater.from(context).inflate(
                footer ? com.baidu.hi.R.layout.simple_pull_refresh_footer : com.baidu.hi.R.layout.simple_pull_refresh_header, null);
        addView(contentView, params);
        setGravity(Gravity.BOTTOM);

        progressView = (ImageView) findViewById(com.baidu.hi.R.id.simple_header_progressbar);
        // Rotates 0–360 degrees around the image centre in 1000 ms, repeating forever; the linear
        // interpolator keeps the speed constant.
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);
    }

    public SimplePullRefreshHeaderFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    
    /**
     * 设置当前状态
     * @param state
     */
    public void setState(int state){
        // An unchanged state returns early, so a repeated STATE_REFRESHING does not restart the
        // spin. Every value other than STATE_REFRESHING is treated as stopped.
        if (state == this.state)
        {
            return ;
        }
        if (state == STATE_REFRESHING) {
            progressView.startAnimation(rotateAnimation);
            progressView.setVisibility(View.VISIBLE);
        } else {
            progressView.clearAnimation();
            progressView.setVisibility(View.INVISIBLE);
        }
        this.state = state;
    }
    
    //header visiable height
    public void setVisiableHeight(int height){
        // Negative heights are clamped to 0 before they are applied to the content.
        if(height < 0){
            height = 0;
        }
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        lp.height = height;
        contentView.setLayoutParams(lp);
    }
    
    /**
     * Returns the last laid-out height, which may not yet reflect a recent setVisiableHeight call.
     */
    public int getVisibleHeight(){
        return contentView.getHeight();
    }
    
    public void setBg(int resc){
        contentView.setBackgroundColor(resc);
    }
}
