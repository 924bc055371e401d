/*
 * A PinnedExpandableListView with a pull-down refresh header added as its first list header. While
 * the first position is visible, vertical drags stretch the header. Releasing above headerHeight,
 * with a listener and refreshEnabled, enters state 2 and calls onRefresh. restoreHeader then
 * animates the header to headerHeight while refreshing, or to 0 otherwise, through a Scroller read
 * in computeScroll. The view is its own scroll listener: it forwards events and calls onLoadMore
 * when scrolling stops at the bottom.
 */
package com.baidu.hi.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import com.baidu.hi.R;

/**
 * implementation of pinned headerView section and refresh feature
 */
public class PullRefreshPinnedExpandableListView extends PinnedExpandableListView implements AbsListView.OnScrollListener{	
	/**
	 * 外部设置的滚动监听
	 */
	private OnScrollListener mScrollListener;

	/**
	 * 移动类进行关联
	 */
	private Scroller mScroller;
	
	/**
	 * List header
	 */
	private PullRefreshListViewHeader headerView; // 用PullRefreshListViewHeader封装headerView	
	View headerContent;
	/**
	 * This is both the drag threshold for READY and the height held while refreshing.
	 */
	private int headerHeight; // headerHeight持有头部的拉下高度
	/**
	 * Only restoreHeader sets this, to 0, and computeScroll applies scroller values only in mode
	 * 0.
	 */
	private int scrollMode;  // 0:header 1:footer
	private float lastY = -1; // 保存最后一次的位置信息
	private int state = -1;
	/**
	 * This gates dragging, the state changes in moveHeader and the refresh check on release.
	 */
	private boolean pullEnabled = true;
	private boolean isRefreshing = false;
	private boolean atBottom = false;
	/**
	 * This gates the REFRESHING state, onRefresh and isRefreshing on release.
	 */
	private boolean refreshEnabled = true;
	private PinnedRefreshListener listener;
	interface PinnedScrollListener extends OnScrollListener{
		//通知回调滑条滚动
		void onScrollNotify(View view);
	}

	/**
	 * 载入布局文件
	 *
	 */
	public PullRefreshPinnedExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// In the layout preview, setupViews is skipped, so headerView stays null; computeScroll
		// returns early in edit mode.
		if(isInEditMode()){
			return;
		}
		
		setupViews(context);
		readAttributes(attrs, context);
	}
	
	private void readAttributes(AttributeSet attrs, Context context)
	{
		if(attrs != null){
			String Nameapace = "http://schemas.android.com/apk/res-auto";
			int pullheaderTileId = attrs.getAttributeResourceValue(Nameapace, "pullTip", -1);
			boolean refreshEnableId = attrs.getAttributeBooleanValue(Nameapace, "refreshEnable", true);
			int bgId = attrs.getAttributeResourceValue(Nameapace, "pullHeaderBg", -1);
			if(pullheaderTileId > -1){
				// The tip and background are applied only when given. A missing refreshEnable
				// counts as true, so the XML can only switch dragging off.
				headerView.setPullTip(pullheaderTileId);
			}
			if(bgId > -1){
				headerView.setBg(context.getResources().getColor(bgId));
			}
			setPullRefreshEnable(refreshEnableId);
		}
	}
	
	private void setupViews(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		// 添加自身滑动事件监听
		super.setOnScrollListener(this);
		
		// XListHeader
		headerView = new PullRefreshListViewHeader(context);
		headerContent = headerView.findViewById(R.id.xlistview_header_content);
		// Adding the header in the constructor places it before any setAdapter call, which older
		// ListView versions require.
		addHeaderView(headerView);
		
		// headerHeight持有头部的拉下高度
		headerHeight = context.getResources().getDimensionPixelSize(R.dimen.list_item_height_myself);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
	}
	
	/*
	 * enable or disable pull down
	 */
	private void setPullRefreshEnable(boolean enable) {
		pullEnabled = enable;
		// Disabling hides the header content after 600 ms, while enabling shows it at once.
		if (!pullEnabled) {
			postDelayed(new Runnable() {
			@Override
			public void run(){
				headerContent.setVisibility(View.INVISIBLE);
			}}, 600);
		} else {
			headerContent.setVisibility(View.VISIBLE);
		}
	}
	
	public void setRefreshEnableButPull(boolean enable) {
		// Only visibility changes here; pullEnabled and dragging are untouched.
		if (!enable) {
			postDelayed(new Runnable() {
			@Override
			public void run(){
				headerContent.setVisibility(View.INVISIBLE);
			}}, 600);
		} else {
			headerContent.setVisibility(View.VISIBLE);
		}
	}
	
	public void setPullRefreshEnableImmediate(boolean enable) {
		refreshEnabled = enable;
		// Enabling also shows state 3 (finished) and animates the header back.
		if (refreshEnabled) {
			setState(3);
			restoreHeader();
		}
	}	
	public void setRefreshTime(String time) {
	}
	
	/**
	 * 通知PullRefreshListView Scroller滚动了
	 */
	private void notifyScroll() {
		if (mScrollListener instanceof PinnedScrollListener) {
			((PinnedScrollListener)mScrollListener).onScrollNotify(this);
		}
	}
	
	/**
	 * 拉动头部
	 */
	private void moveHeader(float lastY) {
		// The parameter is a height delta, not a position.
		int height = (int) lastY + headerView.getVisiableHeight();
		// 修改可视化高度
		headerView.setVisiableHeight(height);
		// 修改显示状态
		if (pullEnabled && !isRefreshing) {
			if (headerView.getVisiableHeight() > headerHeight) {
				setState(1);
			} else {
				setState(0);
			}
		}
	}
	
	/**
	 * 设置刷新状态
	 *
	 */
	private void setState(int state) {
		if (headerView != null) {
			headerView.setState(state);
		}
		// The header view gets every call, but the listener hears only about changes.
		if (this.state != state) {
			this.state = state;  // 当前状态
			// 通知回调状态
			if (listener != null) {
				listener.onStateChanged(state);
			}
		}
	}
	
	/**
	 * 恢复头部至稳定状态
	 */
	void restoreHeader() {
		int height = headerView.getVisiableHeight();
		if (height == 0) return;
		// While refreshing, a header at or below its rest height is left as it is.
		if (isRefreshing && height <= headerHeight) return;
		
		int finalHeight = 0; // default: scroll back to dismiss header.
		// For example, a height of 300 with headerHeight 150 while refreshing scrolls by -150 over
		// 400 ms; when not refreshing, it scrolls by -300 to close.
		if (isRefreshing && height > headerHeight) {
			finalHeight = headerHeight;
		}
		
		// 根据正在刷新状态更改标志
		scrollMode = 0;
		mScroller.startScroll(0, height, 0, finalHeight - height, 400);
		// trigger: computeScroll()
		invalidate();
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY == -1)
		{
			lastY = ev.getRawY();  // 保存手指触摸的y轴
		}		
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;  // 手指移动的差值
			lastY = ev.getRawY();
			// Dragging needs the first position visible and a downward move or an already open
			// header. A 90 px finger move opens 50 px.
			if (pullEnabled && getFirstVisiblePosition() == 0 && (headerView.getVisiableHeight() > 0 || deltaY > 0)) {
				moveHeader(deltaY / 1.8f);
				notifyScroll();
			}
			break;
		// This handles ACTION_UP, ACTION_CANCEL and any other action.
		default:
			lastY = -1; // reset
			// 手指释放时，若刷新，则告知监听，重置显示高度和显示状态
			if (getFirstVisiblePosition() == 0) {
				if (pullEnabled && headerView.getVisiableHeight() > headerHeight) {
					// Set only when a refresh really starts, with a listener and refresh enabled.
					if(listener != null && refreshEnabled){
						isRefreshing = true;
						setState(2);
						listener.onRefresh();
					}
				} 
				restoreHeader();
			}

			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		if(isInEditMode()){
			return;
		}
		if (mScroller.computeScrollOffset()) {
			if(scrollMode == 0) {
				// 根据当前值, 重新設置佈局
				headerView.setVisiableHeight(mScroller.getCurrY());
			}				
			// postInvalidate keeps computeScroll running each frame until the scroller finishes.
			postInvalidate();  // trigger #computeScroll
			notifyScroll();
		}
		super.computeScroll();
	}
	
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}		
		// With no loading flag here, onLoadMore is called again each time scrolling comes to rest
		// at the bottom.
		if ((scrollState == OnScrollListener.SCROLL_STATE_IDLE) && listener != null && atBottom)
			listener.onLoadMore();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
		// Example: with total 20, first 13 and visible 7, 20 is not below 20, so atBottom is true.
		if (totalItemCount <= 0 || firstVisibleItem+visibleItemCount < totalItemCount){
			atBottom = false;
		}
		else{
			// atBottom is only read when scrolling comes to rest, in onScrollStateChanged.
			atBottom = true;
		}
	}
	
	/**
	 * 设置PullRefreshListView监听事件
	 */
	public void setOnPullRefreshListViewListener(PinnedRefreshListener l)
	{
		listener = l;
	}
	

	interface PinnedRefreshListener
	{
		// 刷新数据
		void onRefresh();
		// 加载更多数据
		void onLoadMore();
		//底部View状态变化	
		void onStateChanged(int scrollState);
	}
}
