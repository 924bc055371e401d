/*
 * Horizontal pager built on RecyclerView. A PagerSnapHelper and a horizontal LinearLayoutManager
 * make each child snap into place, and an optional LoopPagerAdapter wrapper makes a list of two or
 * more items seem endless. The scroll listener turns raw scroll offsets into page callbacks on the
 * registered OnPageChangeCallback and tracks the settled page in currentPosition. Auto-scrolling
 * is a task that schedules itself again through MainHandler. startAutoScroll arms it and
 * stopAutoScroll cancels it, and touch dispatch stops it while a finger is down and restarts it on
 * release.
 */
package com.sylara.wallet.newhome.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.wallet.core.utils.MainHandler;

import java.lang.ref.WeakReference;

import newhome.RecyclerScroller;

public class PagerRecyclerView extends RecyclerView {
    /**
     * Delay in milliseconds between automatic page advances, used both for the first post and for
     * each repost.
     */
    public static final long AUTO_SCROLL_INTERVAL = 4000L;
    
    public Context context;
    public final PagerSnapHelper snapHelper = new PagerSnapHelper();
    /**
     * Index of the last page reported through onPageSelected. It is reset to 0 by setAdapter and
     * is the base for the next automatic advance.
     */
    public int currentPosition = 0;
    /**
     * Keeps the task from being posted twice, and while true it suppresses
     * onPageScrollStateChanged callbacks.
     */
    public boolean autoScrolling = false;
    public boolean userTouching = false;
    public boolean userInputEnabled = true;
    public boolean loopEnabled = false;
    public OnPageChangeCallback pageListener;
    public WeakReference<RecyclerView> recyclerRef = new WeakReference<>(this);
    
    /**
     * Each run tries to advance one page and then schedules itself again. Once started it keeps
     * repeating until stopAutoScroll removes it, even on runs whose conditions skip the scroll.
     */
    public final Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            // In loop mode the advance is skipped unless the adapter is the wrapper and holds more
            // than one real item. The real count, not the huge wrapped count, is passed on.
            if (loopEnabled) {
                if (getAdapter() != null &&
                        getAdapter() instanceof LoopPagerAdapter &&
                        ((LoopPagerAdapter) getAdapter()).getRealItemCount() > 1 &&
                        !userTouching && autoScrolling &&
                        recyclerRef.get() != null) {
                    
                    RecyclerScroller.smoothScrollToPosition(recyclerRef.get(), currentPosition + 1,
                            ((LoopPagerAdapter) getAdapter()).getRealItemCount(),
                            500L);
                }
            } else {
                // Without looping, only a missing adapter, a touch in progress or a stopped state
                // skips the advance, and the adapter's own count is passed.
                if (getAdapter() != null && !userTouching && autoScrolling && recyclerRef.get() != null) {
                    RecyclerScroller.smoothScrollToPosition(recyclerRef.get(), currentPosition + 1,
                            getAdapter().getItemCount(), 500L);
                }
            }
            // 重置自动滚动消息
            MainHandler.getInstance().postDelayed(this, AUTO_SCROLL_INTERVAL);
        }
    };
    
    public PagerRecyclerView(@NonNull Context context) {
        this(context, null);
    }
    
    public PagerRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public PagerRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initLayout();
    }
    
    private void initLayout() {
        // onScrolled casts the layout manager to LinearLayoutManager, so it relies on the one set
        // here.
        snapHelper.attachToRecyclerView(this);
        setLayoutManager(new LinearLayoutManager(context, HORIZONTAL, false));
        initScrollListener();
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With input disabled the event is passed on without changing the auto-scroll state, and
        // onInterceptTouchEvent and onTouchEvent then refuse it.
        if (!userInputEnabled) {
            return super.dispatchTouchEvent(ev);
        }
        
        final int actionMasked = ev.getAction();
        switch (actionMasked) {
            // Any press or drag cancels the pending advance so the page does not move under the
            // finger.
            case MotionEvent.ACTION_DOWN:
                userTouching = true;
                stopAutoScroll();
                break;
            case MotionEvent.ACTION_MOVE:
                userTouching = true;
                stopAutoScroll();
                break;
            // Release or cancel restarts auto-scrolling, even if it was not running before the
            // touch.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                userTouching = false;
                startAutoScroll();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When input is disabled the short-circuit skips the superclass entirely, so the view
        // neither intercepts nor consumes the gesture.
        return userInputEnabled && super.onInterceptTouchEvent(ev);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return userInputEnabled && super.onTouchEvent(e);
    }
    
    public final void initScrollListener() {
        addOnScrollListener(new OnScrollListener() {
            
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                
                // Scroll state changes are not reported while auto-scrolling is on.
                if (pageListener == null || autoScrolling) {
                    return;
                }
                
                pageListener.onPageScrollStateChanged(newState);
            }
            
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                
                LayoutManager layoutManager = getLayoutManager();
                if (layoutManager == null) {
                    return;
                }
                
                int firstVisibleElementPosition = ((LinearLayoutManager) layoutManager)
                        .findFirstVisibleItemPosition();
                if (firstVisibleElementPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                
                View firstVisibleView = layoutManager.findViewByPosition(firstVisibleElementPosition);
                if (firstVisibleView == null) {
                    return;
                }
                
                int leftDecorationWidth = firstVisibleView.getLeft();
                int currentSlideWidth = firstVisibleView.getWidth();
                
                // Fraction of the first visible page that has moved past the left edge, clamped to
                // 1. For a page 1000 px wide whose left edge is at -250, the offset is 0.25.
                float currentSlideRatio = Math.abs((float) leftDecorationWidth / currentSlideWidth);
                currentSlideRatio = Math.min(1f, currentSlideRatio);
                if (pageListener == null) {
                    return;
                }
                
                pageListener.onPageScrolled(firstVisibleElementPosition, currentSlideRatio);
                
                // A page counts as selected only when it sits exactly aligned (ratio 0) and
                // differs from currentPosition. At position 0 the second clause makes every
                // aligned scroll callback report it again.
                if (currentSlideRatio == 0f && (currentPosition != firstVisibleElementPosition
                        || currentPosition == 0)) {
                    currentPosition = firstVisibleElementPosition;
                    pageListener.onPageSelected(currentPosition);
                }
            }
        });
    }
    
    public void registerPagerCallback(OnPageChangeCallback callback) {
        pageListener = callback;
    }
    
    /**
     * With enableLoop the given adapter is wrapped, so getAdapter later returns the wrapper.
     * currentPosition restarts at 0 in either mode.
     */
    public void setAdapter(@NonNull Adapter adapter, boolean enableLoop) {
        if (enableLoop) {
            super.setAdapter(new LoopPagerAdapter(adapter));
        } else {
            super.setAdapter(adapter);
        }
        loopEnabled = enableLoop;
        currentPosition = 0;
    }
    
    public void setUserInputEnabled(boolean userInputEnabled) {
        this.userInputEnabled = userInputEnabled;
    }
    
    public void startAutoScroll() {
        if (autoScrolling) {
            return;
        }
        autoScrolling = true;
        MainHandler.getInstance().postDelayed(autoScrollTask, AUTO_SCROLL_INTERVAL);
    }
    
    public void stopAutoScroll() {
        autoScrolling = false;
        MainHandler.getInstance().removeCallbacks(autoScrollTask);
    }
    
    public interface OnPageChangeCallback {
        
        void onPageScrolled(int position, float offset);
        
        void onPageScrollStateChanged(int state);
        
        void onPageSelected(int position);
    }
    
    /**
     * Wraps another adapter and, for two or more items, reports Integer.MAX_VALUE items so the
     * pager can keep moving forward. Positions are folded back into the real range when binding.
     */
    public static class LoopPagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        
        public Adapter<ViewHolder> adapter;
        
        public LoopPagerAdapter(@NonNull Adapter<ViewHolder> adapter) {
            this.adapter = adapter;
        }
        
        public int getRealItemCount() {
            return adapter.getItemCount();
        }
        
        @Override
        public int getItemCount() {
            // Zero or one real item is reported as is, so an empty or single-item list does not
            // loop.
            if (adapter.getItemCount() == 0) {
                return 0;
            } else if (adapter.getItemCount() == 1) {
                return adapter.getItemCount();
            } else {
                return Integer.MAX_VALUE;
            }
        }
        
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // With 3 real items, position 7 binds real item 1.
            adapter.onBindViewHolder(holder, position % adapter.getItemCount());
        }
        
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // getItemViewType is not overridden, so the wrapped adapter always receives the
            // default view type 0.
            return adapter.onCreateViewHolder(parent, viewType);
        }
        
    }
    
}
