/*
 * Wraps a RecyclerView, inflated from a layout, inside a LinearLayout and asks a listener for more
 * data once the user scrolls to the last item. The nested scroll listener records the last visible
 * position and the item count on every scroll. When scrolling comes to rest, it loads only if all
 * of these hold: pushRefreshEnable is on, the last item is reached, no load is running, the
 * ThrottleGate for this listener allows it, and hasMore is true. It then sets loadingMore and
 * calls loadMore. The caller must enable push refresh, set a listener, and call
 * setPullLoadMoreCompleted when a load finishes, or no later load can start.
 */
package com.baidu.hi.voice.record.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.baidu.hi.R;
import com.baidu.hi.utils.ThrottleGate;

/**
 * 此控件 仅可做上拉刷新
 */
public class PullUpLoadMoreRecyclerView extends LinearLayout {

    /**
     * Kept so setGridLayout and setLinearLayout can build their layout managers.
     */
    public Context context;
    public OnLoadMoreListener loadMoreListener;
    public RecyclerView recyclerView;
    /** 是否还有更多数据可加载 */
    public boolean hasMore = true;
    /**
     * Reported by isRefresh and reset to false by setPullLoadMoreCompleted.
     */
    public boolean refresh = false;
    /**
     * Set to true by the scroll listener just before loadMore. It blocks further triggers until
     * setPullLoadMoreCompleted or setIsLoadMore(false) clears it.
     */
    public boolean loadingMore = false;
    /**
     * False by default, so scrolling never triggers a load until setPushRefreshEnable(true) is
     * called.
     */
    public boolean pushRefreshEnable = false;

    public static class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
        public final PullUpLoadMoreRecyclerView owner;
        /**
         * Values from the most recent onScrolled call. onScrollStateChanged compares them once
         * scrolling stops.
         */
        public int lastVisibleItem, totalItemCount;

        public LoadMoreScrollListener(PullUpLoadMoreRecyclerView owner) {
            this.owner = owner;
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // Reset on each scroll, so a missing layout manager counts as zero items.
            totalItemCount = 0;
            if (layoutManager != null) {
                totalItemCount = layoutManager.getItemCount();
            }
            // GridLayoutManager is a subclass and is handled here. StaggeredGridLayoutManager is
            // not, so it is handled in its own branch below.
            LinearLayoutManager linearLayoutManager = layoutManager instanceof LinearLayoutManager
                    ? (LinearLayoutManager) layoutManager : null;
            if (linearLayoutManager != null) {
                // If the layout manager is neither linear nor staggered, lastVisibleItem keeps its
                // previous value.
                lastVisibleItem = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                //没有完全可见的item时，取最后可见的item位置
                if (lastVisibleItem == -1) {

                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                }
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                int[] positions = ((StaggeredGridLayoutManager) layoutManager)
                        .findLastVisibleItemPositions(null);
                // A staggered grid returns one last position per span, and the largest is used;
                // for example, spans reporting {7, 9} give 9.
                lastVisibleItem = -1;
                for (int position : positions) {
                    lastVisibleItem = Math.max(lastVisibleItem, position);
                }
            }
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            // The decision runs only when scrolling settles, not on every frame.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (owner.getPushRefreshEnable()) {
                    // With 20 items, the last position must be 19. With no items, both sides are
                    // -1, so an idle scroll still reaches the next checks.
                    if (lastVisibleItem == totalItemCount - 1 && !owner.isLoadMore()) {
                        if (ThrottleGate.forKey(this).allow()) {
                            if (owner.isHasMore()) {
                                // The flag is set before loadMore, so another idle event during
                                // the load cannot trigger a second one. If no listener is set, the
                                // flag stays true until cleared.
                                owner.setIsLoadMore(true);
                                owner.loadMore();
                            }
                        }
                    }
                }
            }
        }
    }



    public PullUpLoadMoreRecyclerView(Context context) {
        super(context);
        initView(context);
    }

    public PullUpLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public final void initView(Context context) {
        this.context = context;
        // Inflated without a parent, so the root's layout_* attributes are not applied; addView
        // below gives it this LinearLayout's default params.
        View view = LayoutInflater.from(context).inflate(R.layout.pull_loadmore_layout, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setVerticalScrollBarEnabled(true);
        // Tells RecyclerView that adapter content changes do not change its own size.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The listener holds this view as owner to read and set the loading flags.
        recyclerView.addOnScrollListener(new LoadMoreScrollListener(this));

        addView(view);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration itemDecoration,
                           int index) {
        recyclerView.addItemDecoration(itemDecoration, index);
    }

    public void loadMore() {
        // Also guards on hasMore and a listener. Calling it directly does not set loadingMore;
        // only the scroll listener does that.
        if (loadMoreListener != null && hasMore) {
            invalidate();
            loadMoreListener.onLoadMore();
        }
    }

    /**
     * GridLayoutManager extends LinearLayoutManager, so the scroll listener treats it through its
     * linear branch.
     */
    public void setGridLayout(int columnCount) {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, columnCount);
        gridLayoutManager.setOrientation(OrientationHelper.VERTICAL);// 设置为垂直布局，这也是默认的
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    public void setLinearLayout() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    /**
     * Clears both flags so the next idle scroll at the end can start another load.
     */
    public void setPullLoadMoreCompleted() {
        refresh = false;
        loadingMore = false;
    }

    /**
     * Handled by the listener's separate staggered branch, which takes the largest position across
     * spans.
     */
    public void setStaggeredGridLayout(int columnCount) {
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(columnCount, OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
        recyclerView.addItemDecoration(itemDecoration);
    }

    /**
     * @return The layout manager of the RecyclerView used by this view.
     */
    public RecyclerView.LayoutManager getLayoutManager() {
        return recyclerView.getLayoutManager();
    }

    public boolean getPushRefreshEnable() {
        return pushRefreshEnable;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public boolean isLoadMore() {
        return loadingMore;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public void scrollToTop() {
        recyclerView.scrollToPosition(0);
    }

    /**
     * A null adapter is ignored and the current adapter stays in place.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        if (adapter != null) {
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * False stops both the scroll trigger and loadMore itself.
     */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setIsLoadMore(boolean isLoadMore) {
        this.loadingMore = isLoadMore;
    }

    public void setItemAnimator(RecyclerView.ItemAnimator animator) {
        recyclerView.setItemAnimator(animator);
    }

    /**
     * Without a listener, loadMore does nothing.
     */
    public void setOnPullLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setPushRefreshEnable(boolean enable) {
        this.pushRefreshEnable = enable;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
