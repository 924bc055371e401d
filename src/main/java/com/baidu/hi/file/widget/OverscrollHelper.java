/*
 * Turns overscroll callbacks from a scrolling child into pull-to-refresh state and header offset
 * changes on a PullToRefreshBase. Both default entry points call handleOverscroll with a zero
 * fuzzy threshold and unit scale, and handleOverscrollDefaults also passes a zero scroll range.
 * handleOverscroll reads the X or Y values according to the view's pull direction. When overscroll
 * is enabled and no refresh is running, it moves the header by a scaled offset, or resets the
 * state once the content is back near an edge or a touch arrives during OVERSCROLLING.
 */
package com.baidu.hi.file.widget;

import android.view.View;

public final class OverscrollHelper {

    public static final float DEFAULT_SCALE = 1.0f;

    public static final String TAG = "OverscrollHelper";

    /**
     * A scroll range of 0 means any positive new scroll value counts as past the far edge.
     */
    public static void handleOverscrollDefaults(PullToRefreshBase<?> scrollView, int deltaX, int scrollX, int deltaY, int scrollY, boolean isTouchEvent) {
        handleOverscrollDefaultScale(scrollView, deltaX, scrollX, deltaY, scrollY, 0, isTouchEvent);
    }

    /**
     * scrollRange is the largest normal scroll position, fuzzyThreshold widens both edges so small
     * overshoots are ignored, and scale multiplies the offset given to setHeaderScroll.
     */
    public static void handleOverscroll(final PullToRefreshBase<?> scrollView, final int deltaX, final int scrollX, final int deltaY, final int scrollY,
                                        final int scrollRange, int fuzzyThreshold, float scale, boolean isTouchEvent) {

        // 按拉动方向选取增量、滚动值和视图当前滚动位置
        int deltaValue, scrollValue, currentScrollValue;
        if (scrollView.getPullToRefreshScrollDirection() == PullToRefreshBase.Orientation.HORIZONTAL) {
            deltaValue = deltaX;
            scrollValue = scrollX;
            currentScrollValue = scrollView.getScrollX();
        } else {
            deltaValue = deltaY;
            scrollValue = scrollY;
            currentScrollValue = scrollView.getScrollY();
        }
        // Nothing happens while a refresh runs or when the view has overscroll handling turned
        // off.
        if (scrollView.isPullToRefreshOverScrollEnabled() && !scrollView.isRefreshing()) {
            final PullToRefreshBase.Mode mode = scrollView.getMode();
            // Only scrolls that do not come from a touch event and that actually move can drive
            // the header.
            if (mode.permitsPullToRefresh() && !isTouchEvent && deltaValue != 0) {
                // Example: scrollValue -10 and deltaValue -15 give -25, which is below -0 with a
                // zero threshold, so the header branch runs.
                final int newScrollValue = deltaValue + scrollValue;
                if (newScrollValue < -fuzzyThreshold) {
                    if (mode.showHeaderLoadingLayout()) {
                        // The state becomes OVERSCROLLING only on the first overshoot, while the
                        // view still sits at 0; later calls only update the offset.
                        if (currentScrollValue == 0) {
                            scrollView.setState(PullToRefreshBase.State.OVERSCROLLING);
                        }
                        // With current 0, new -25 and scale 1 the offset is -25.
                        scrollView.setHeaderScroll((int) (scale * (currentScrollValue + newScrollValue)));
                    }
                } else if (newScrollValue > scrollRange + fuzzyThreshold) {
                    if (mode.showFooterLoadingLayout()) {
                        if (currentScrollValue == 0) {
                            scrollView.setState(PullToRefreshBase.State.OVERSCROLLING);
                        }
                        // The offset is measured past the end: with range 100 and new 130 it is 30
                        // times scale, positive, and it uses the same setHeaderScroll call as the
                        // header side.
                        scrollView.setHeaderScroll((int) (scale * (currentScrollValue + newScrollValue - scrollRange)));
                    }
                } else if (Math.abs(newScrollValue) <= fuzzyThreshold || Math.abs(newScrollValue - scrollRange) <= fuzzyThreshold) {
                    scrollView.setState(PullToRefreshBase.State.RESET);
                }
            } else if (isTouchEvent && PullToRefreshBase.State.OVERSCROLLING == scrollView.getState()) {
                scrollView.setState(PullToRefreshBase.State.RESET);
            }
        }
    }

    public static void handleOverscrollDefaultScale(PullToRefreshBase<?> scrollView, int deltaX, int scrollX, int deltaY, int scrollY, int scrollRange, boolean isTouchEvent) {
        handleOverscroll(scrollView, deltaX, scrollX, deltaY, scrollY, scrollRange, 0, DEFAULT_SCALE, isTouchEvent);
    }

    /**
     * True for both OVER_SCROLL_ALWAYS and OVER_SCROLL_IF_CONTENT_SCROLLS.
     */
    public static boolean isOverScrollAllowed(View o) {
        return o.getOverScrollMode() != View.OVER_SCROLL_NEVER;
    }
}
