/*
 * Pages full-screen item views side by side in a horizontal scroller whose position changes only
 * through code. initViews adds the items hidden to the scroller's first child and registers a
 * one-shot global-layout listener. On the next layout pass that listener asks the
 * ItemLayoutCallback for each item's size, re-adds the items visible at those sizes, and posts a
 * scroll past the first viewCount items. getCurrentChildIndex turns the scroll position back into
 * a page index by dividing by the screen width.
 */
package com.baidu.hi.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;

import com.baidu.hi.utils.StatusBarHelper;

import app.config10.DisplayConfig;

public class TabHorizontalScrollView extends HorizontalScrollView {

    /**
     * Set by every constructor through init; the layout listener uses it to read dimensions and
     * status-bar sizes.
     */
    public Context context;

    /**
     * 初始化子View的接口
     */
    public interface ItemLayoutCallback {
        /**
         * Called once per item, in order. The callback writes the item's width into margin[0] and
         * its height into margin[1], and these become the layout size passed to addView. The same
         * array is reused for every item, so a value left unwritten carries over from the previous
         * item.
         */
        void onItemLayout(int index, int width, int height, int[] margin);

        /**
         * Called once per initViews call, before any item is sized or re-added.
         */
        void onGlobalLayout();
    }

    /**
     * init
     *
     * @param context context
     * @param attrs   attrs
     * @param defStyle defStyle
     */
    public TabHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public final void init(Context context) {
        setHorizontalFadingEdgeEnabled(false);
        setVerticalFadingEdgeEnabled(false);
        this.context = context;
    }

    /**
     * 初始化ScrollView
     *
     * @param items         子item组
     * @param viewCount     初始化子View的数量
     * @param bottomMargin  底部按钮高度
     * @param l             接口
     */
    public void initViews(View[] items, int viewCount, int bottomMargin, ItemLayoutCallback l) {
        // The scroller's single child must be a ViewGroup, because the items are laid out inside
        // it rather than in the scroller itself.
        ViewGroup container = (ViewGroup) getChildAt(0);
        // 把所有的item都remove掉
        container.removeAllViews();
        // 把item变成不可见的
        for (View item : items) {
            item.setVisibility(INVISIBLE);
            container.addView(item);
        }

        ChildLayoutListener childLayoutListener =
                new ChildLayoutListener(container, items, viewCount, bottomMargin, l);
        ViewTreeObserver vto = getViewTreeObserver();
        vto.addOnGlobalLayoutListener(childLayoutListener);
    }

    /**
     * 子item布局监听
     */
    public class ChildLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        public final ViewGroup container;

        public final View[] items;

        public final int viewCount;

        public final ItemLayoutCallback callback;

        // 底部按钮高度
        public int bottomMargin;

        // 初始滚动偏移距离
        public int offset = 0;

        /**
         * ChildLayoutListener
         *
         * @param container    layout
         * @param items        item组
         * @param viewCount    初始化子View的数量
         * @param bottomMargin 底部按钮高度
         * @param l            接口
         */
        public ChildLayoutListener(ViewGroup container, View[] items, int viewCount, int bottomMargin, ItemLayoutCallback l) {
            this.container = container;
            this.items = items;
            this.viewCount = viewCount;
            this.callback = l;
            this.bottomMargin = bottomMargin;
        }

        @Override
        public void onGlobalLayout() {
            final HorizontalScrollView scrollView = TabHorizontalScrollView.this;
            final ViewTreeObserver vto = scrollView.getViewTreeObserver();
            // Removing the listener first makes this run once; otherwise the re-added items would
            // trigger more layout passes and rerun it each time.
            vto.removeOnGlobalLayoutListener(this);
            if (callback != null) {
                callback.onGlobalLayout();
            }
            if (container != null) {
                // Clears the hidden items that initViews added, without requesting a layout, so
                // they can be re-added below with explicit sizes.
                container.removeViewsInLayout(0, container.getChildCount());
            }
            // 默认为发送框高度(h_6)+输入框距离下方的高度(h_10)
            if (bottomMargin == 0) {
                bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.h_10)
                        + context.getResources().getDimensionPixelSize(R.dimen.h_6);
            }
            int itemWidth = DisplayConfig.getInstance().getScreenWidth();
            // Example: a 2340-pixel screen with a 60-pixel status bar, no bottom inset and a
            // 150-pixel bottom margin gives items 2130 pixels tall.
            int itemHeight = DisplayConfig.getInstance().getScreenHeight() - StatusBarHelper.getInstance(context).getStatusBarHeight()
                    - StatusBarHelper.getInstance(context).getBottomInset() - bottomMargin;
            // 容器宽度
            int containerWidth = scrollView.getMeasuredWidth();
            final int[] margin = new int[2];
            offset = 0;
            for (int i = 0; i < items.length; i++) {
                if (callback != null) {
                    callback.onItemLayout(i, itemWidth, itemHeight, margin);
                }
                // 设置item可见
                items[i].setVisibility(VISIBLE);
                if(container!=null) {
                    // If the callback is null, margin stays {0, 0} and each item is added with
                    // zero width and height.
                    container.addView(items[i], margin[0], margin[1]);
                }
                // 累加前viewCount个item的宽度，作为初始滑动距离
                if (i < viewCount) {
                    // With viewCount 2 and two 1080-pixel items ahead, offset becomes 2160, so the
                    // scroll lands at the start of the item at index 2.
                    offset += margin[0];
                }
            }
            // 移动至第一屏
            final Handler handler = new Handler();
            // Posting defers the scroll until after the layout that addView requested, when the
            // container is wide enough for the offset to be reached.
            handler.post(() -> scrollToOffset(scrollView));
        }

        private void scrollToOffset(HorizontalScrollView scrollView) {
            //移动至第一屏
            scrollView.scrollTo(offset, 0);
        }
    }

    /**
     * constructor
     *
     * @param context constructor context
     * @param attrs attrs
     */
    public TabHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * constructor
     *
     * @param context constructor
     */
    public TabHorizontalScrollView(Context context) {
        super(context);
        init(context);
    }

    /**
     * 获取子item的当前index
     *
     * @return 当前子item的index
     */
    public int getCurrentChildIndex() {
        // Assumes every page is one screen wide: a 1080-pixel screen and scrollX 2160 give 2, and
        // partial scrolls round down.
        return super.getScrollX() / DisplayConfig.getInstance().getScreenWidth();
    }

    /**
     * Both touch paths return false, which turns off swipe paging. Position changes only through
     * scrollTo.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 不需要触屏切换效果，直接返回
        return false;
    }

    /**
     * 拦截触摸事件
     *
     * @param ev motion
     * @return 是否拦截，此处不拦截
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 不需要触屏切换效果，直接返回
        return false;
    }
}
