/*
 * A RecyclerView base that feeds its touch events, scroll listeners and computeScroll calls into a
 * PullRefreshHelper to give it pull-to-refresh. initPullRefresh creates the helper, and the helper
 * registers itself back through attachHelper as a plain scroll listener. Until the helper exists,
 * every forwarding method skips it. The refresh listener setter only stores the listener, and
 * initPullRefresh hands it to the helper, so the listener must be set first.
 */
package com.baidu.hi.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;

/**
 * 带下拉刷新的RecyclerView
 */
public abstract class PullRefreshRecyclerView extends RecyclerView implements PullRefreshHelper.RefreshableView {

	/**
	 * 下拉刷新辅助类
	 */
	private PullRefreshHelper refreshHelper;

	/**
	 * 下拉刷新监听器
	 */
	private PullRefreshHelper.PullRefreshListener refreshListener;

	/**
	 * 初始化下拉刷新控件
	 * @param context context
	 * @param attrs attrs
	 */
	public PullRefreshRecyclerView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 初始化下拉刷新
	 * @param refreshType 刷新类型
	 */
	public void initPullRefresh(int refreshType) {
		// Replaces any earlier helper. The listener passed below is whatever
		// setPullRefreshListViewListener stored before this call, possibly null.
		refreshHelper = new PullRefreshHelper(this, refreshType, getContext());
		refreshHelper.init();
		refreshHelper.applyStyle(-1, true, -1);
		refreshHelper.setPullRefreshListViewListener(refreshListener);
	}

	/**
	 * 设置下拉刷新监听器
	 */
	public void setPullRefreshListViewListener(PullRefreshHelper.PullRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) {
		if (refreshHelper != null) {
			// The helper sees each event first, but the return value always comes from
			// RecyclerView, so normal scrolling still runs.
			refreshHelper.onTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void attachHelper(PullRefreshHelper pullRefreshHelper) {
		// Registers through super so the helper is attached directly to RecyclerView, because the
		// overridden addOnScrollListener below would route it back to the helper.
		super.addOnScrollListener(pullRefreshHelper);
	}

	@Override
	public void addOnScrollListener(OnScrollListener listener) {
		// Outside listeners go to the helper rather than to RecyclerView, so one added before
		// initPullRefresh is not kept.
		if (refreshHelper != null) {
			refreshHelper.addOnScrollListener(listener);
		}
	}

	@Override
	public void computeScroll() {
		if (refreshHelper != null) {
			refreshHelper.computeScroll();
		}
		super.computeScroll();
	}

	@Override
	public void onListScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, boolean headerHeightZero) {

	}

	@Override
	public void onListScrollState(AbsListView view, int scrollState, boolean headerHeightZero) {

	}

	@Override
	public void onRecyclerScrollState(RecyclerView recyclerView, int newState, boolean headerHeightZero) {

	}

	@Override
	public void onRecyclerScroll(RecyclerView recyclerView, int dx, int dy, boolean headerHeightZero) {

	}

	/**
	 * 关闭RecyclerView的动画。
	 */
	public void disableItemAnimations() {
		// Needs a non-null item animator, and the cast below needs a SimpleItemAnimator, as the
		// default DefaultItemAnimator is.
		getItemAnimator().setAddDuration(0);
		getItemAnimator().setChangeDuration(0);
		getItemAnimator().setMoveDuration(0);
		getItemAnimator().setRemoveDuration(0);
		((SimpleItemAnimator) getItemAnimator()).setSupportsChangeAnimations(false);
	}

	/**
	 * 刷新完成后结束刷新
	 */
	public void finishRefresh() {
		if (refreshHelper != null) {
			refreshHelper.finishPullRefresh();
		}
	}
}
