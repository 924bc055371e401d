/*
 * A ListView that, only when footerType is 5, adds a SimplePullRefreshHeader as a non-selectable
 * footer the user can drag up past the last item. The view is its own scroll listener. It passes
 * scroll events on to an external listener and tracks atTop and atBottom, which gate the touch
 * handling. A release near the bottom after an upward move, or coming to rest at the bottom,
 * starts load-more. A Scroller driven through computeScroll animates the footer to its rest
 * height. Every FooterListener call sits behind a footerType 5 check, so for other types the
 * listener is never called.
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
import com.baidu.hi.utils.LogUtil;

/**
 *
 * 带下拉、上滑加载更多的ListView
 */
public class PullRefreshListViewFooter extends BaseListView implements AbsListView.OnScrollListener {

	/**
	 * 下拉监听接口
	 */
	public interface FooterListener {
		/**
		 * 刷新数据
		 */
		void onRefresh();
		/**
		 * 加载更多数据
		 */
		void onLoadMore();
		/**
		 * 底部View状态变化
		 */
		void onStateChanged(int scrollState);
	}

	/**
	 * These state codes are passed both to the footer view's setState and to
	 * FooterListener.onStateChanged.
	 */
	private static final int HEADER_STATE_NORMAL = 0;
	private static final int HEADER_STATE_READY = 1;
	
    /**
     * 外部设置的滚动监听
     */
    private OnScrollListener mScrollListener;

	/**
	 * 移动类进行关联
	 */
	private Scroller mScroller; 
	
	/**
	 * Footer progress view
	 */
	View footerProgress;
	private SimplePullRefreshHeader headerView; // 用SimplePullRefreshHeader封装headerView
	/**
	 * -1 means no gesture is being tracked. onTouchEvent seeds the value from the next event.
	 */
	private float lastY = -1; // 保存最后一次的位置信息
	

	private int footerHeight;
	/**
	 * Only restoreHeight sets this, always to 1, and computeScroll applies scroller values only in
	 * mode 1.
	 */
	private int scrollMode;  // 0:header 1:footer
	/**
	 * This holds the last move's delta. A negative value means the finger moved up, and it decides
	 * pull-up versus pull-down on release and in onScrollStateChanged.
	 */
	private float deltaY = 0;  // 记录手指move事件发生的y轴差
	private boolean isRefreshing = false;   //刷新中
	private boolean atTop = false;  //到达list顶部
	private boolean atBottom = false;  //到达list底部
	/**
	 * The starting value of -1 makes the first setState call report to the listener even when its
	 * state is 0.
	 */
	private int state = -1;
	private final int footerType;
	private final boolean canRefresh;
	private boolean pullDownEnabled = true;
    private boolean pullUpEnabled = true;
	/**
	 * When false, load-more still sets isLoadingMore, but neither onLoadMore nor the READY state
	 * is sent.
	 */
	private boolean notifyEnabled = true;
	
	// 是否正在加载更多
	private boolean isLoadingMore = false;
	private FooterListener listener;
	/**
	 * Implementers also get onScrollNotify whenever the footer height changes by drag or by
	 * animation.
	 */
	interface FooterScrollListener extends OnScrollListener {
		void onScrollNotify(View view);
	}

	/**
	 * 载入布局文件
	 * @param context
	 * @param attrs
	 */
	public PullRefreshListViewFooter(Context context, AttributeSet attrs,int footerType) {
		super(context, attrs);
		this.footerType = footerType;
		this.canRefresh = true;
        
        // In the layout preview, setupViews is skipped, so mScroller and headerView stay null;
        // computeScroll checks for edit mode first.
        if(isInEditMode()){
            return;
        }
		
		setupViews(context);
		readAttributes(attrs, context);
	}
	
	private void readAttributes(AttributeSet attrs, Context context)
	{
		if(attrs != null){
			// 下拉刷新默认提示
			int pullTipId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "pullTip", -1);
			int pullHeaderBg = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "pullHeaderBg", -1);
			// The background is applied only when pullTip and pullHeaderBg are both set. The
			// pullTip value itself is not used beyond this check.
			if(pullTipId > -1 && pullHeaderBg > -1 && footerType == 5){
				headerView.setBg(context.getResources().getColor(pullHeaderBg));
			}
			//关闭下拉刷新功能
			if (footerType == 5) {
				// With attrs present, a type 5 list starts with both pull flags off. Dragging and
				// load-more stay disabled until setPullDownRefreshEnable(true) turns them back on.
				setPullDownRefreshEnable(false);
			}
		}
	}
	
	private void setupViews(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		// Calling super goes around the override, so this view is the real listener and the
		// external one is kept in mScrollListener.
		super.setOnScrollListener(this);

		// footerHeight持有底部的拉出高度
		if(footerType == 5){
			headerView = new SimplePullRefreshHeader(context,true);
			footerProgress = headerView.findViewById(R.id.simple_header_progressbar);
			// The footer is added with null data and is not selectable. footerHeight is both the
			// drag threshold for READY and the rest height while loading.
			addFooterView(headerView,null,false);
			footerHeight = context.getResources().getDimensionPixelSize(R.dimen.px_45);
		}
	}
	
	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
	}
	
	/**
	 * 设置下拉刷新是否可用
	 */
    public void setPullDownRefreshEnable (boolean enable) {
        // Both flags change together, unlike setRefreshEnableButPullDown, which changes only
        // pullUpEnabled.
        pullDownEnabled = enable;
        pullUpEnabled = enable;
        // Enabling leaves the progress visibility unchanged: only type 5 has a footerProgress.
        if (!enable) {
            // The progress view is hidden after a delay of 400 ms for type 5 and 600 ms otherwise.
            // Only type 5 assigns footerProgress, so for other types the runnable does nothing.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (footerProgress != null) {
                        footerProgress.setVisibility(INVISIBLE);
                    }
                }
            }, footerType == 5 ? 400 : 600);
        }
	}

    /**
     * 设置footer是否可用
     */
    public void setRefreshEnableButPullDown(boolean enable) {
        // Only pull-up changes here; pullDownEnabled keeps its value. Enabling leaves the progress
        // visibility unchanged.
        pullUpEnabled = enable;
        if (!enable) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (footerProgress != null) {
                        footerProgress.setVisibility(INVISIBLE);
                    }
                }
            }, footerType == 5 ? 400 : 600);
        }
    }

	/**
	 * 设置下拉刷新是否可用，修改后立即生效
	 */
	public void setPullDownRefreshEnableImmediate (boolean enable) {
		LogUtil.d("PullRefreshListViewFooter", "UnreadMsgLocation::setPullDownRefreshEnableImmediate " + enable);
		// Turning notifications back on for type 5 also resets the state to NORMAL and animates
		// the footer to its rest height.
		this.notifyEnabled = enable;
		if (notifyEnabled && footerType == 5) {
			setState(HEADER_STATE_NORMAL);
			LogUtil.d("SPECIFIC", "stopRefresh--->pull down");
			restoreHeight();
		}
	}
	
	// 关闭加载更多
	public void stopLoadMore() {
		// This acts only while a load is in progress. It leaves isLoadingMore set, and
		// finishLoadMore clears it.
		if (isLoadingMore && footerType == 5) {
			// 设置状态
			setState(HEADER_STATE_NORMAL);
			restoreHeight();
		}
	}

	// 加载更多完成之后
	public void finishLoadMore() {
		// Only the flag is cleared. The footer height and state are left as they are.
		if (isLoadingMore) {
			isLoadingMore = false;
		}
	}

	public void setRefreshTime(String time) {
	}

	/**
	 * 通知PullRefreshListView Scroller滚动了
	 */
	private void notifyScroll() {
		// Only listeners that implement FooterScrollListener are told about footer height changes.
		if (mScrollListener instanceof FooterScrollListener) {
			((FooterScrollListener)mScrollListener).onScrollNotify(this);
		}
	}
	
	/**
	 * 拉动底部
	 */
	private void moveFooter(float lastY) {
		if(footerType == 5){
			// The parameter is a height delta, not a position. For example, a visible height of 30
			// and a delta of 18 ask for 48.
			int height = (int) lastY + headerView.getVisiableHeight();
			// 修改可视化高度
			headerView.setVisiableHeight(height);
			// 修改显示状态
			if (pullDownEnabled && !isLoadingMore) {
				if (pullUpEnabled && headerView.getVisiableHeight() > footerHeight) {
					setState(HEADER_STATE_READY);
				} else {
					setState(HEADER_STATE_NORMAL);
				}
			}
		}
	}
	
	/**
	 * 设置刷新状态
	 *
	 */
	private void setState(int state) {
		if(footerType == 5 && headerView != null){
			headerView.setState(state);
		}
		// The footer view gets every call, but the listener hears only about changes, so dragging
		// does not flood it.
		if (this.state != state) {
			this.state = state;  // 当前状态
			// 通知回调状态
			if (listener != null) {
				listener.onStateChanged(state);
			}
		}
	}
	
	/**
	 * 恢复高度
	 */
	private void restoreHeight() {
		int height = 0;
		if(footerType == 5){
			height = headerView.getVisiableHeight();
		}		
		if (height == 0) return;
		// While loading, a footer at or below its rest height is left where it is.
		if (isLoadingMore && height <= footerHeight){
			return;
		}
		int finalHeight = 0; // default: scroll back to dismiss footer.
		if(footerType == 5){
			// When reached, this is always type 5, because for other types height stayed 0 and the
			// method returned above. For example, a height of 120 with footerHeight 90 scrolls by
			// -30 over 400 ms.
			finalHeight = (footerType == 5) ? footerHeight : 0;
		}
		
		scrollMode = 1;
		mScroller.startScroll(0, height, 0, finalHeight - height, 400);
		// trigger computeScroll
		invalidate();
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		// This seeds lastY on the first event after a reset, so the first move delta is measured
		// from a real position.
		if (lastY == -1) {
			lastY = ev.getRawY();  // 保存手指触摸的y轴
		}
		
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
            lastY = ev.getRawY();
			deltaY = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - lastY;  // 手指移动的差值
			deltaY = dy;
			lastY = ev.getRawY();
			// The footer drags only at the bottom, on an upward move or while the footer is
			// already showing. The delta is inverted and divided by 1.8, so an 18 px upward finger
			// move adds 10 px.
			if(footerType == 5 && pullDownEnabled && atBottom && (headerView.getVisiableHeight() > 0 || dy < 0)){
				moveFooter(-dy/1.8f);
				notifyScroll();
			}
			break;
		// The default case covers ACTION_UP, ACTION_CANCEL and any other action.
		default:
			lastY = -1; // reset
			int totalItemCount = getAdapter() != null ? getAdapter().getCount() : -1;
			int last = getLastVisiblePosition();
            int checkFirst = getFirstVisiblePosition();
			if ((checkFirst == 0) && footerType == 5 && atTop && !isRefreshing) {
				isRefreshing = true;
				if (listener != null && canRefresh) {
					listener.onRefresh();
					LogUtil.d("SPECIFIC","UnreadMsgLocation::ACTION_UP触发刷新");
				}
			}
			
			if (footerType == 5) {
			    // This counts as near the bottom when the item count minus the last visible
			    // position is under 2. For example, 20 items with position 19 visible gives 1 and
			    // passes, while position 18 gives 2 and fails.
			    if (totalItemCount - last < 2) {
			        if (deltaY < 0) { // 上拉
			            // isLoadingMore is set even without a listener. restoreHeight then holds
			            // the footer at footerHeight or animates it down to that height.
			            if (pullUpEnabled && !isLoadingMore) {
	                        isLoadingMore = true;
	                        if(listener != null && notifyEnabled){
	                            setState(HEADER_STATE_READY);
	                            listener.onLoadMore();
	                            LogUtil.d("SPECIFIC","UnreadMsgLocation::ACTION_UP触发刷新onMore");
	                        }
	                    }
	                    restoreHeight();
			        } else { // 下拉
			            if ((headerView != null) && (headerView.isShown() || headerView.getVisibility() == View.VISIBLE)) { // 隐藏相关view
			                // stopLoadMore acts only while isLoadingMore is true, so it must run
			                // before finishLoadMore clears the flag.
			                stopLoadMore();
			                finishLoadMore();
	                    }
			            
			        }
			    }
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
		// postInvalidate keeps computeScroll running each frame until the scroller finishes.
		if (mScroller.computeScrollOffset() && scrollMode == 1) {
			if(footerType == 5){
				headerView.setVisiableHeight(mScroller.getCurrY());
			}
			postInvalidate();  // trigger #computeScroll
			notifyScroll();
		}
		super.computeScroll();
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
		// The bottom is reached when the last item is visible. An empty list never counts.
		boolean isBottomReached = view.getCount() > 0 && (view.getLastVisiblePosition() >= view.getCount() - 1);
		// deltaY must not be positive, so a list that came to rest after a downward drag does not
		// load more. ACTION_DOWN resets deltaY to 0.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && (footerType == 5) && pullUpEnabled &&
				isBottomReached && !isLoadingMore && deltaY <= 0) {
			isLoadingMore = true;
			if(listener != null && notifyEnabled){
				// Here the listener is called before the state change, the reverse of the order on
				// the touch path.
				listener.onLoadMore();
				setState(HEADER_STATE_READY);
				LogUtil.d("SPECIFIC","UnreadMsgLocation::onScrollStateChanged Scroll footer status 触发刷新");
			}
		}
	}

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {


		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		if (footerType == 5) {
			atTop = (firstVisibleItem == 0);
		}

        if (footerType == 5) {
            // For example, with 20 items, first 12 and 7 visible, 19 is not below 19, so atBottom
            // is true while one item is still out of view.
            if (totalItemCount <= 0 || firstVisibleItem + visibleItemCount < (totalItemCount - 1)) {
                atBottom = false;
            } else {
                atBottom = true;
            }
        }
    }
	
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// The listener is stored but not passed to super; onScroll and onScrollStateChanged
		// forward to it.
		mScrollListener = l;
	}
	
	/**
	 * 设置PullRefreshListView监听事件
	 * listener
	 */
	public void setPullRefreshListViewListener(FooterListener l) {
		listener = l;
	}

	@Override
	protected void initView(Context context) {

	}

	@Override
	protected void initParam(Context context) {

	}

	@Override
	protected void initListener(Context context) {

	}

	@Override
	protected void initHandler() {

	}
}
