/*
 * Lays its children out in one horizontal row and slides that row sideways by changing its own
 * scrollX, so content wider than the view is revealed from the right. onMeasure sizes the children
 * and onLayout places them, storing the row's overhang in scrollOffset. slideTo, open, close and
 * setDefault start the Scroller, and computeScroll applies its frames after each invalidate. A
 * scrollX above 0 counts as open; the swipe list views also drive these rows directly with
 * scrollBy and the Scroller.
 */
package com.baidu.hi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.baidu.hi.utils.LogUtil;

public class SlidingLayout extends ViewGroup {

    public static final String TAG = "SlidingLayout";

    // 回到默认位置的动画时间（毫秒）
    public static final int SCROLL_BACK_DURATION = 500;

    // 子view的最大高度
    public int maxChildHeight = 0;
    // 子view的最大宽度
    public int maxChildWidth = 0;
    // 是否为水平布局
    public boolean horizontal = false;

    //滑动偏移值
    public int scrollOffset;

    /**
     * A Scroller to implement the sliding animation
     */
    public Scroller scroller;

    /**
     * Default implementation
     */
    public SlidingLayout(Context context) {
        super(context);
        // Both constructors create the Scroller here; every slide and computeScroll use it, so it
        // must exist before the first draw.
        initScroller();
    }

    /**
     * XML layout implementation
     */
    public SlidingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();
    }

    /**
     * Measures one child against this layout's provisional measured size, which onMeasure sets
     * first, rather than the incoming specs. MATCH_PARENT becomes EXACTLY that size and anything
     * else AT_MOST it. The running maxima only ever grow, keeping the largest child seen in any
     * pass.
     */
    public final void measureChildView(View child, int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        //Skip view without layout params
        if (params == null) return;

        //Retrieve this child's width and height value
        int widthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(),
                params.width == LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
        int heightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(),
                params.height == LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);

        child.measure(widthSpec, heightSpec);
        maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
        maxChildWidth = Math.max(maxChildWidth, child.getMeasuredWidth());
    }

    /**
     * Animates scrollX from its current value to dstScrollX over 1000 ms; the invalidate starts
     * the draw cycle in which computeScroll steps the Scroller.
     */
    public final void slideTo(int dstScrollX) {
        //try 1000ms
        int oldScrollX = getScrollX();
        int oldScrollY = getScrollY();

        scroller.startScroll(oldScrollX, oldScrollY, dstScrollX - oldScrollX, oldScrollY, 1000);
        invalidate();
    }

    public void close() {
        if (getScrollX() > 0) {
            slideTo(0);
        }
    }

    @Override
    public void computeScroll() {
        // do/while(false) is a block that break can leave early. While the Scroller runs, each
        // call moves to its current position and invalidates again so the next frame calls back
        // here; once it finishes, no further frame is requested.
        do {
            //At the end of the animation?
            if (scroller.isFinished()) {
                break;
            }

            //Is the animation fully completed?
            if (!scroller.computeScrollOffset()) {
                break;
            }

            int oldScrollX = getScrollX();
            int oldScrollY = getScrollY();
            int x = scroller.getCurrX();
            int y = scroller.getCurrY();

            if (oldScrollX != x || oldScrollY != y) {
                scrollTo(x, y);
            }

            invalidate();
        } while (false);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        final int childCount = getChildCount();
        int childWidth;
        int childLeft;
        int childTop;
        View child;
        //Step through each child setting it's size/position
        int startX = 0;
        for (int i = 0; i < childCount; i++) {
            child = this.getChildAt(i);
            childLeft = startX;
            // Each child starts where the previous one ended, from x 0; only the top padding is
            // applied.
            childTop = getPaddingTop();
            child.layout(childLeft, childTop,
                    childLeft + child.getMeasuredWidth(),
                    childTop + child.getMeasuredHeight()
            );//Note: keeps set height
            startX = startX + child.getMeasuredWidth();
        }
        // Overhang of the row past this view's width, used as the fully open scrollX. Example: a
        // 1080 px view with children of 1080 and 200 px gives startX 1280 and scrollOffset 200.
        scrollOffset = startX - getWidth();
    }

    /**
     * getDefaultSize returns the spec size for EXACTLY and AT_MOST, and the given default for
     * UNSPECIFIED: first 400 px as a provisional size, then the largest child. Example: AT_MOST
     * 1080 gives 1080 both times; UNSPECIFIED with a widest child of 1280 gives 1280.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //Set a provisional size so children can be measured against it
        setMeasuredDimension(
                getDefaultSize(400, widthMeasureSpec),
                getDefaultSize(400, heightMeasureSpec)
        );

        //Measure each child size
        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            measureChildView(this.getChildAt(i), widthMeasureSpec, heightMeasureSpec);
        }

        //Retrieve the view's real dimension
        int width = getDefaultSize(maxChildWidth, widthMeasureSpec);
        int height = getDefaultSize(maxChildHeight, heightMeasureSpec);

        // MUST CALL THIS
        setMeasuredDimension(width, height);
    }

    public void open() {
        // Opens only from the closed position (scrollX at or below 0), sliding to the overhang
        // from the last layout.
        if (getScrollX() <= 0) {
            slideTo(scrollOffset);
        }
    }

    /**
     * Redraws after every scroll, including those from View.scrollBy, which routes through
     * scrollTo, so drag steps show up.
     */
    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
        postInvalidate();
    }

    /**
     * Move this view to Default position
     */
    public void setDefault() {
        int startScrollX = getScrollX();
        int startScrollY = getScrollY();

        scroller.startScroll(startScrollX, startScrollY,
                -startScrollX, getScrollY(), SCROLL_BACK_DURATION);
        invalidate();
    }

    /**
     * Move this view to Default position with given {@code duration}.
     */
    public void setDefault(int duration) {
        int startScrollX = getScrollX();
        int startScrollY = getScrollY();
        // Reaching here at scrollX 0 is only logged; the scroll still starts.
        if (startScrollX == 0) {
            LogUtil.e(TAG, "scrollx == 0");
        }
        scroller.startScroll(startScrollX, startScrollY,
                -startScrollX, startScrollY, duration);
        invalidate();
    }

    /**
     * Move this view to Default position starting at {@code startY}; {@code startX} is not used.
     */
    public void setDefault(int startX, int startY) {
        int x = getScrollX();
        scroller.startScroll(x, startY, -x, startY, SCROLL_BACK_DURATION);
        invalidate();
    }

    public final void initScroller() {
        scroller = new Scroller(getContext());
    }


    public int getScrollOffset() {
        return scrollOffset;
    }

    public Boolean getmIsHorizontal() {
        return horizontal;
    }

    public Scroller getmScroller() {
        return scroller;
    }

    public boolean isOpened() {
        return getScrollX() > 0;
    }

    public void setScrollOffset(int scrollOffset) {
        this.scrollOffset = scrollOffset;
    }

    public void setmIsHorizontal(Boolean mIsHorizontal) {
        this.horizontal = mIsHorizontal;
    }

    public void setmScroller(Scroller mScroller) {
        this.scroller = mScroller;
    }
}
