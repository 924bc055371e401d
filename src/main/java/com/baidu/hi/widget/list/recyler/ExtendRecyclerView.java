/*
 * Drives a vertical list that shows loading, empty, error and load-more footers around a wrapped
 * ExtendAdapter, and asks a LoadListener for data. setAdapter wraps the adapter, builds the footer
 * controller and starts the first load. A data-set-changed observer then clears the loading flag,
 * redraws the footer state and updates the refresh layout, while the scroll listener requests
 * further pages. Call setListener before setAdapter, because the first load calls the listener
 * when the adapter is empty, and call setRecyclerRefreshLayout before any data change, because the
 * observer uses the refresh layout unchecked.
 */
package com.baidu.hi.widget.list.recyler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.widget.list.RecyclerRefreshLayout;

import views.AudioItemDelegate;
import widget.recycler.HeaderFooterWrapperAdapter;

public class ExtendRecyclerView extends RecyclerView {

    public HeaderFooterWrapperAdapter wrapperAdapter;

    public ExtendStateProvider adapter;

    public RecyclerRefreshLayout refreshLayout;
    public LoadListener loadListener;
    /**
     * True from a load-more request until the next onChanged, so further scrolling does not fire
     * onLoadMore again meanwhile.
     */
    public boolean loadingMore;
    public FooterController footerController;

    public ExtendRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the removal in onDetachedFromWindow, so the listener is registered only
        // while the view is attached.
        addOnScrollListener(scrollListener);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeOnScrollListener(scrollListener);
    }

    public void setAdapter(ExtendAdapter adapter) {
        this.adapter = adapter;
        // The controller must be built after this.adapter is assigned, because the FooterViews
        // constructor asks the adapter for its more view.
        footerController = new FooterController(getContext());
        wrapperAdapter = new HeaderFooterWrapperAdapter(adapter);
        wrapperAdapter.attachSpanLookup(this);
        super.setAdapter(wrapperAdapter);
        // The observer sits on the inner adapter and overrides only onChanged, so only
        // notifyDataSetChanged refreshes footers and clears loadingMore; item-range notifications
        // do neither.
        adapter.registerAdapterDataObserver(new AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                loadingMore = false;

                footerController.refreshFooter();
                refreshLayout.setEnabled(!ExtendRecyclerView.this.adapter.isEmpty());
                refreshLayout.setRefreshing(false);
            }
        });

        // Shows the loading view and calls loadListener.onRefresh only if the adapter is empty at
        // this point.
        footerController.startLoading();
    }

    public final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            if (!adapter.hasMore()) {
                return;
            }

            // A dy of 0 still passes, so a layout pass that reports no movement can also trigger
            // loading.
            if (dy < 0) {
                return;
            }

            final LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager == null || layoutManager.getChildCount() <= 0) {
                return;
            }

            final int itemCount = layoutManager.getItemCount();
            final View lastView = layoutManager.getChildAt(layoutManager.getChildCount() - 1);

            if (lastView == null) {
                return;
            }

            // Positions are in the adapter set on this view, which is the wrapper, and itemCount
            // comes from the layout manager. Example: with an item count of 21, onLoadMore fires
            // once the last laid-out child has position 20 and no load is running.
            final int lastPosition = ((LayoutParams) lastView.getLayoutParams()).getViewAdapterPosition();
            if (!loadingMore && lastPosition == itemCount - 1) {
                if (loadListener != null) {
                    loadingMore = true;
                    loadListener.onLoadMore();
                }
            }

        }
    };

    public void setRecyclerRefreshLayout(RecyclerRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;

        this.refreshLayout.setOnRefreshListener(this::onRefreshRequested);
    }

    private void onRefreshRequested() {
        loadListener.onRefresh();
    }

    public void setListener(LoadListener listener) {
        this.loadListener = listener;
    }

    public class FooterController {
        public final FooterViews footerViews;

        public FooterController(Context context) {
            footerViews = new FooterViews(context);
        }

        public final void hideAllFooters() {
            footerViews.hideError();
            footerViews.hideEmpty();
            footerViews.hideLoading();
        }

        /**
         * Checks the states in priority order: error, empty, has-more, end. hideAllFooters leaves
         * the more footer alone, so that footer is removed only in the last branch.
         */
        public void refreshFooter() {
            hideAllFooters();

            if (adapter.isError()) {
                footerViews.showError();
            } else if (adapter.isEmpty()) {
                footerViews.showEmpty();
            } else if (adapter.hasMore()) {
                footerViews.showMore();
            } else { // it hash load to the end.
                footerViews.hideMore();
            }
        }

        public void startLoading() {
            footerViews.showLoading();
        }

    }

    public class FooterViews {
        public final ViewGroup moreContainer; // 上滑
        public final View.OnClickListener retryListener;
        public View loadingView; // 加载中
        public View emptyView; // 空白
        public View errorView; // 加载失败

        public FooterViews(Context context) {
            moreContainer = (ViewGroup) adapter.onMoreViewCreate();
            retryListener = this::onRetryClicked;
        }

        private void onRetryClicked(View view) {
            // Retry goes through showLoading, which requests a refresh only if the adapter is
            // still empty.
            showLoading();
        }

        public void hideEmpty() {
            AudioItemDelegate.hideView(ExtendRecyclerView.this, emptyView);
        }

        public void hideError() {
            AudioItemDelegate.hideView(ExtendRecyclerView.this, errorView);
        }

        public void hideLoading() {
            if (loadingView == null) {
                loadingView = adapter.onLoadViewCreate();
            }

            AudioItemDelegate.hideView(ExtendRecyclerView.this, loadingView);
        }

        public void hideMore() {
            wrapperAdapter.removeFooter(moreContainer);
        }

        public void showEmpty() {
            hideLoading();

            if (emptyView == null) {
                emptyView = adapter.onEmptyViewCreate();
            }

            AudioItemDelegate.showView(ExtendRecyclerView.this, emptyView);
        }

        public void showError() {
            // The error view appears only while there are no items; with items, showError shows
            // nothing.
            if (adapter.isEmpty()) {
                if (errorView == null) {
                    errorView = adapter.onErrorViewCreate(retryListener);
                }
                AudioItemDelegate.showView(ExtendRecyclerView.this, errorView);
            }
        }

        public void showLoading() {
            hideEmpty();
            hideError();

            // The refresh request and the loading view both depend on the list being empty, so on
            // a non-empty list showLoading only hides the empty and error views.
            if (adapter.isEmpty()) {
                loadListener.onRefresh();

                if (loadingView == null) {
                    loadingView = adapter.onLoadViewCreate();
                }
                AudioItemDelegate.showView(ExtendRecyclerView.this, loadingView);
            }
        }

        public void showMore(){
            // The containment check keeps repeated refreshFooter calls from adding the same footer
            // twice.
            if(!wrapperAdapter.containsView(moreContainer)){
                wrapperAdapter.addFooter(moreContainer);
            }
        }
    }

    /**
     * onRefresh is called on pull-to-refresh and whenever showLoading runs on an empty adapter;
     * onLoadMore comes from the scroll listener.
     */
    public interface LoadListener{
        void onRefresh();

        void onLoadMore();
    }

    public interface ExtendStateProvider {
        View onErrorViewCreate(View.OnClickListener retry);

        View onLoadViewCreate();

        boolean hasMore();

        boolean isEmpty();

        boolean isError();

        View onEmptyViewCreate();

        View onMoreViewCreate();
    }
}
