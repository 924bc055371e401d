/*
 * A horizontal scroll view that animates scrolls over a fixed 500 ms by driving the parent class's
 * private OverScroller, read by reflection, and that shows or hides left and right arrow images
 * from the scroll position. When reflection fails the scroller stays null and scrolling falls back
 * to the framework's smoothScrollBy. setParam supplies the activity, the content width and the
 * arrow views, and must be called before the first scroll event, because onScrollChanged and
 * updateArrowVisibility dereference the activity. Each scroll sets arrow visibility twice: once in
 * updateArrowVisibility, then in a second pass in onScrollChanged whose settings win.
 */
package com.baidu.hi.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.OverScroller;

import com.baidu.hi.utils.LogUtil;

import java.lang.reflect.Field;

public class ColumnHorizontalScrollView extends HorizontalScrollView {
    public static final String TAG = "ColumnHorizontalScrollView";
    public Activity activity;
    public int contentWidth = 0;
    public View contentView;
    public View arrowSpaceView;
    public ImageView leftArrow;
    public ImageView rightArrow;
    public View endView;
    /**
     * The parent's own scroller instance, or null when the reflective lookup failed.
     */
    public OverScroller scroller;


    public ColumnHorizontalScrollView(Context context) {
        super(context);
        initScroller();
    }


    public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();
    }

    public ColumnHorizontalScrollView(Context context, AttributeSet attrs,
                                      int defStyle) {
        super(context, attrs, defStyle);
        initScroller();
    }

    public void customSmoothScrollTo(int x, int y) {
        // Turns an absolute target into a delta from the current position.
        scrollByAnimated(x - getScrollX(), y - getScrollY());
    }

    @SuppressLint("NewApi")
    public final void scrollByAnimated(int dx, int dy) {
        if (scroller == null) {
            smoothScrollBy(dx, dy);
        } else {
            // With no child there is nothing to scroll, and getChildAt(0) below would return null.
            if (getChildCount() == 0) {
                return;
            }
            int width = getWidth() - getPaddingRight() - getPaddingLeft();
            int right = getChildAt(0).getWidth();
            // Example: width 320 with 10 padding each side gives a viewport of 300, and a child
            // 800 wide gives maxX 500; a child narrower than the viewport gives maxX 0.
            int maxX = Math.max(0, right - width);
            int scrollX = getScrollX();
            // Clamps the target into 0..maxX; at scrollX 450 with dx 200, min(650, 500) is 500, so
            // dx becomes 50.
            dx = Math.max(0, Math.min(scrollX + dx, maxX)) - scrollX;
            // The vertical delta is always passed as 0, so dy only matters on the fallback path;
            // invalidate makes the parent's computeScroll step this scroller.
            scroller.startScroll(scrollX, getScrollY(), dx, 0, 500);
            invalidate();
        }
    }


    // 通过反射获取父类 HorizontalScrollView 的 mScroller
    public final void initScroller() {
        try {
            Class<?> aClass = getClass();
            // Walks up from the runtime class, so subclasses of this view still find the
            // HorizontalScrollView level where mScroller is declared.
            do {
                aClass = aClass.getSuperclass();
            } while (!aClass.getName().equals("android.widget.HorizontalScrollView"));
            Field mScroller = aClass.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            // This is the same object the parent advances in computeScroll, which is why
            // startScroll on it animates the view.
            scroller = (OverScroller) mScroller.get(this);
        } catch (NoSuchFieldException | IllegalAccessException | IllegalArgumentException e) {
            // On failure scroller stays null and scrollByAnimated uses smoothScrollBy.
            LogUtil.e(TAG, "", e);
        }
    }

    public final void updateArrowVisibility() {
        if (activity.isFinishing()) {
            return;
        }
        if (contentView == null) {
            return;
        }
        // A spec of 0 means UNSPECIFIED, so this remeasures the view at its desired width before
        // comparing.
        measure(0, 0);
        // Content at least as wide as the measured width hides both arrows.
        if (contentWidth >= this.getMeasuredWidth()) {
            leftArrow.setVisibility(GONE);
            rightArrow.setVisibility(GONE);
            return;
        }
        if (getScrollX() == 0) {//最左侧
            leftArrow.setVisibility(GONE);
            rightArrow.setVisibility(VISIBLE);

        } else if (getScrollX() == (this.getMeasuredWidth() - contentWidth)) { //最右侧
            leftArrow.setVisibility(VISIBLE);
            rightArrow.setVisibility(GONE);
        } else {//中间
            leftArrow.setVisibility(VISIBLE);
            rightArrow.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        updateArrowVisibility();

        if (activity.isFinishing()) {
            return;
        }
        // The second pass runs only once all five views are set, and it overwrites what
        // updateArrowVisibility just chose.
        if (contentView != null && leftArrow != null && rightArrow != null && endView != null && arrowSpaceView != null) {
            int measuredWidth = contentView.getWidth();
            if (measuredWidth <= contentWidth) {
                leftArrow.setVisibility(GONE);
                rightArrow.setVisibility(GONE);
            }
            if (l == 0) {//最左侧
                leftArrow.setVisibility(GONE);
                rightArrow.setVisibility(VISIBLE);

            } else if ((contentView.getWidth() - l + endView.getWidth() + arrowSpaceView.getLeft()) == contentWidth) { //最右侧
                leftArrow.setVisibility(VISIBLE);
                rightArrow.setVisibility(GONE);
            } else {//中间
                leftArrow.setVisibility(VISIBLE);
                rightArrow.setVisibility(VISIBLE);
            }
        }

    }

    /**
     * Must run before any scroll event, since activity is dereferenced unguarded on every scroll.
     */
    public void setParam(Activity activity, int contentWidth, View contentView, ImageView left_arrow, ImageView right_arrow, View endView, View space) {
        this.activity = activity;
        this.contentWidth = contentWidth;
        this.contentView = contentView;
        this.leftArrow = left_arrow;
        this.rightArrow = right_arrow;
        this.endView = endView;
        this.arrowSpaceView = space;
    }
}
