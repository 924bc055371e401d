/*
 * A LinearLayout around an inflated content layout whose height starts at 0. Callers reveal the
 * header by setting that height. Bottom gravity keeps the content anchored as the height grows.
 * setState first sets which of the arrow, progress and done icons is visible from the new state,
 * then picks the text and arrow animation from the previous state, and stores the new state last.
 * Arrow flips use 180° rotations that hold their end pose, and the progress icon spins without
 * end.
 */
package com.baidu.hi.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.hi.R;

/**
 * RefreshableHeaderView
 */
public class PullRefreshListViewHeader extends LinearLayout{

	private LinearLayout contentLayout; //holds list header view
	
	/**
	 * 与下拉刷新头部相关的控件变量
	 */
	private ImageView arrowView;
	private ImageView progressView;
	private ImageView doneView;
	
	private TextView hintText;
	
	/**
	 * 与下拉刷新头部相关的动画变量
	 */
	private Animation flipAnimation;
	private Animation reverseAnimation;
	private RotateAnimation spinAnimation;
	
	/**
	 * Because the field starts at NORMAL, a first setState(0) returns at once and leaves the text
	 * from the layout in place.
	 */
	private int mState = HEADER_STATE_NORMAL;
	private static final int HEADER_STATE_NORMAL = 0;
	private static final int HEADER_STATE_READY = 1;
	private static final int HEADER_STATE_REFRESHING = 2;
	private static final int HEADER_STATE_FINISHED = 3;
	private static final int HEADER_STATE_LATEST = 4;

	/**
	 * A value of -1 or 0 means the NORMAL state shows R.string.pull_normal instead of a custom
	 * tip.
	 */
	private int pullTip = -1;

	/**
	 * 构造函数
	 * @param context
	 */
	public PullRefreshListViewHeader(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * 构造函数
	 * @param context
	 * @param attrs
	 */
	public PullRefreshListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * 初始化控件
	 * @param context
	 */
	@SuppressLint("InflateParams")
	private void initView(Context context) {
		// A height of 0 keeps the content hidden until setVisiableHeight grows it.
		LayoutParams headerLayoutParams = new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0);
		// Inflating with a null root leaves the layout params to the addView call below.
		contentLayout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.pull_refresh_listview_header, null);

		addView(contentLayout, headerLayoutParams);
		setGravity(Gravity.BOTTOM);
		
		// These lookups search this view's children, so they find the views inside contentLayout
		// once it has been added.
		arrowView = (ImageView) findViewById(R.id.xlistview_header_arrow);
		
		hintText = (TextView) findViewById(R.id.xlistview_header_hint_textview);
		
		progressView = (ImageView) findViewById(R.id.xlistview_header_progressbar);
		
		doneView = (ImageView) findViewById(R.id.xlistview_header_finished);

		flipAnimation = new RotateAnimation(0, -180,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		flipAnimation.setDuration(180);
		// fillAfter keeps the arrow flipped after the animation ends, until reverseAnimation or
		// clearAnimation.
		flipAnimation.setFillAfter(true);
		reverseAnimation = new RotateAnimation(-180, 0,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setDuration(180);
		reverseAnimation.setFillAfter(true);

		// One turn per second with a linear interpolator repeats forever at constant speed until
		// clearAnimation.
		spinAnimation = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		spinAnimation.setDuration(1000);
		spinAnimation.setRepeatMode(Animation.RESTART);
		spinAnimation.setRepeatCount(Animation.INFINITE);
		LinearInterpolator LinearInterpolator = new LinearInterpolator();
		spinAnimation.setInterpolator(LinearInterpolator);
	}

	/**
	 * 设置头部状态
	 * @param state
	 */
	public void setState(int state) {
		// Repeated calls with the same state do nothing, so callers may call this on every drag
		// step.
		if (state == mState) return;

		if (state == HEADER_STATE_REFRESHING) {  // 显示刷新进度条
			arrowView.clearAnimation();
			arrowView.setVisibility(View.INVISIBLE);
			progressView.startAnimation(spinAnimation);
			progressView.setVisibility(View.VISIBLE);
			doneView.setVisibility(View.INVISIBLE);
		} else if(state == HEADER_STATE_FINISHED){  // 显示刷新完成
			arrowView.setVisibility(View.INVISIBLE);
			progressView.clearAnimation();
			progressView.setVisibility(View.INVISIBLE);
			doneView.setVisibility(View.VISIBLE);
		} else if(state == HEADER_STATE_LATEST){
			arrowView.setVisibility(View.INVISIBLE);
			progressView.clearAnimation();
			progressView.setVisibility(View.INVISIBLE);
			doneView.setVisibility(View.VISIBLE);
		} else {
			arrowView.setVisibility(View.VISIBLE);
			progressView.clearAnimation();
			progressView.setVisibility(View.INVISIBLE);
			doneView.setVisibility(View.INVISIBLE);
		}

		// This step reads the old mState, which is why the assignment at the end must stay last.
		switch (state) {
		case HEADER_STATE_NORMAL:
			if (mState == HEADER_STATE_READY) {  // 如果之前是箭头向上状态，则需要通过动画转回箭头向下状态
				arrowView.startAnimation(reverseAnimation); 
			}
			if (mState == HEADER_STATE_REFRESHING) {  // 如果之前是刷新状态，则需要停止刷新进度条播放
				arrowView.clearAnimation();
			}
			if(pullTip > 0){
				hintText.setText(pullTip);
			}else{
				hintText.setText(R.string.pull_normal);	
			}
			
			break;
		case HEADER_STATE_READY:
			if (mState != HEADER_STATE_READY) {  // 防止连续上拉过程中，动画也一直在运行
				arrowView.clearAnimation();
				arrowView.startAnimation(flipAnimation); // 播放箭头向上动画
				hintText.setText(R.string.pull_ready);
			}
			break;
		case HEADER_STATE_REFRESHING:
			hintText.setText(R.string.pull_refreshing);
			break;
		case HEADER_STATE_FINISHED:
			hintText.setText(R.string.pull_finished);
			break;
		case HEADER_STATE_LATEST:
			hintText.setText(R.string.pull_latest);
			break;
		default:
		}
		mState = state;  // 保存当前状态
	}
	
	public void setVisiableHeight(int height) {
		// A negative height is clamped to 0, so dragging back past closed leaves the header
		// collapsed.
		if (height < 0) height = 0;
		LayoutParams lp = (LayoutParams) contentLayout.getLayoutParams();
		lp.height = height;
		contentLayout.setLayoutParams(lp);		
	}
	
	public int getVisiableHeight() {
		// The height is the one from the last layout pass, so right after setVisiableHeight it can
		// still show the old value.
		return contentLayout.getHeight();	
	}

	public void setPullTip(int pullStr){
		// The tip is stored for later NORMAL states and is also shown immediately.
		pullTip = pullStr;
		hintText.setText(pullStr);
	}

	public void setBg(int color){
		contentLayout.setBackgroundColor(color);
	}
}
