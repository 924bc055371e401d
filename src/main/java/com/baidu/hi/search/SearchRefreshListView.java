/*
 * Compound view that wraps a RecyclerView, a header ViewStub and a loading spinner, all inflated
 * from head_recyclerview by initView in every constructor. A scroll listener added at init fires
 * the load-more callback when the list comes to rest and cannot scroll further down, as long as
 * the flag is on and a listener is set; it also shows the spinner. setPullDownRefreshEnable hides
 * the spinner again. Touch listeners and padding go to the inner RecyclerView, not to this
 * container.
 */
package com.baidu.hi.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.R;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.ThrottleGate;
import com.baidu.hi.voice.view.video.WrapContentLinearLayoutManager;
import com.baidu.hi.widget.FaceToFaceCreateLoading;
import com.baidu.hi.widget.pullrefresh.PullRefreshHelper;

/**
 * 搜索页面RecyclerView的封装，有上拉加载更多功能
 */
public class SearchRefreshListView extends ConstraintLayout {
    public static final String TAG = "SearchRefreshListView";
    public RecyclerView recyclerView;
    public FaceToFaceCreateLoading loadingView;
    /**
     * Gates the load-more trigger at the bottom of the list, not any pull-down gesture.
     */
    public boolean pullDownRefreshEnabled;
    public PullRefreshHelper.PullRefreshListener pullRefreshListener;
    public RecyclerView.OnScrollListener scrollToBottomListener;
    public ViewStub headStub;

    /**
     * Created lazily and cached in the field, so every call returns the same instance and initView
     * registers only that one.
     */
    private RecyclerView.OnScrollListener getScrollToBottomListener() {
        if (scrollToBottomListener == null) {
            scrollToBottomListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

                }

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    // canScrollVertically(1) 的值表示是否还能向下滚动
                    if (!recyclerView.canScrollVertically(1)
                            && newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (pullDownRefreshEnabled && pullRefreshListener != null) {
                            // The gate is keyed on this listener object, so repeated stops at the
                            // bottom share one gate.
                            ThrottleGate gate = ThrottleGate.forKey(this);
                            // 进行防抖
                            if (gate.allow()) {
                                LogUtil.d(TAG, "on more callback");
                                loadingView.setVisibility(View.VISIBLE);
                                loadingView.startRotate();
                                // 获取底部item的position
                                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                                int bottomPosition = layoutManager != null ? layoutManager.findLastVisibleItemPosition() : 0;
                                recyclerView.scrollToPosition(bottomPosition);
                                if (layoutManager != null) {
                                    // Puts the last visible item at the top edge with zero offset.
                                    layoutManager.scrollToPositionWithOffset(bottomPosition, 0);
                                }
                                // The listener gets the idle state first, then onMore.
                                pullRefreshListener.onStateChanged(newState);
                                pullRefreshListener.onMore();
                            }
                        }
                    }
                }
            };
        }
        return scrollToBottomListener;
    }

    public SearchRefreshListView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public SearchRefreshListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SearchRefreshListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        // Attaching to this view makes the layout's children its own, so the findViewById calls
        // below can find them.
        LayoutInflater.from(context).inflate(R.layout.head_recyclerview, this, true);
        recyclerView = findViewById(R.id.search_recyclerview);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(getScrollToBottomListener());
        headStub = findViewById(R.id.search_recyclerview_head);
        loadingView = findViewById(R.id.recycler_view_loading);
    }

    /**
     * A ViewStub can be inflated only once; after that it has no parent and a second call throws
     * IllegalStateException.
     */
    public View addHeadView(@LayoutRes int layout) {
        headStub.setLayoutResource(layout);
        return headStub.inflate();
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener onScrollListener) {
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(onScrollListener);
        }
    }

    public void scrollToPosition(int position) {
        recyclerView.scrollToPosition(position);
    }

    public RecyclerView.Adapter<?> getAdapter() {
        return recyclerView != null ? recyclerView.getAdapter() : null;
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void setOnTouchListener(OnTouchListener l) {
        // Touch events on the list go to the inner RecyclerView, so the listener is set there.
        recyclerView.setOnTouchListener(l);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // Padding goes to the inner RecyclerView, so it insets the list content and not the whole
        // container.
        recyclerView.setPadding(left, top, right, bottom);
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return recyclerView != null ? recyclerView.getLayoutManager() : null;
    }

    public void setPullRefreshListViewListener(PullRefreshHelper.PullRefreshListener listener) {
        this.pullRefreshListener = listener;
    }

    /**
     * The spinner is stopped and hidden whatever enable is, so calling this after a load finishes
     * also clears the indicator shown by the bottom trigger.
     */
    public void setPullDownRefreshEnable(boolean enable) {
        this.pullDownRefreshEnabled = enable;
        loadingView.stopRotate();
        loadingView.setVisibility(View.GONE);
    }
}
