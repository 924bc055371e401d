/*
 * Draws a row of at most ten dot views that follow and drive a ViewPager's current page.
 * setViewPager registers the indicator as a page listener and builds one dot per adapter page.
 * Page changes then move the highlighted dot, and taps on a row of two or more dots pick a dot by
 * x position and scroll the pager there. The enabled flag marks the current dot, and selectedIndex
 * holds its child index, which is -1 before any selection.
 */
package com.baidu.hi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.baidu.hi.R;
import com.baidu.hi.utils.Utils;

public class MedalsDetailIndicatorView extends LinearLayout implements ViewPager.OnPageChangeListener, View.OnTouchListener {

    public static final int MAX_DOTS = 10;

    public View[] dots;

    public ViewPager viewPager;

    public int selectedIndex = -1;

    public int dotMargin;


    public MedalsDetailIndicatorView(Context context) {
        this(context, null);
    }

    public MedalsDetailIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MedalsDetailIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initOrientation();
    }

    public final void initOrientation() {
        setOrientation(HORIZONTAL);
        // A freshly built view normally has no layout params, so full-size FrameLayout params
        // anchored bottom-start are supplied; params already of FrameLayout type are kept.
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (!(lp instanceof FrameLayout.LayoutParams)) {
            FrameLayout.LayoutParams containerLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            containerLp.gravity = Gravity.START | Gravity.BOTTOM;
            setLayoutParams(containerLp);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // do nothing
    }

    @Override
    public void onPageSelected(int position) {
        selectDot(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // do nothing
    }

    public final void selectDot(int position) {
        // Pages past the last dot share it: with ten dots, page 14 highlights dot 9.
        position = Math.min(position, MAX_DOTS - 1);
        if (selectedIndex != position) {
            if (selectedIndex == -1) {
                getChildAt(position).setEnabled(true);
                selectedIndex = position;
            } else {
                getChildAt(selectedIndex).setEnabled(false);
                getChildAt(position).setEnabled(true);
                selectedIndex = position;
            }
        }
    }

    public void setViewPager(ViewPager vp) {
        viewPager = vp;
        if (vp != null) {
            vp.addOnPageChangeListener(this);
            int count = 0;
            PagerAdapter adapter = vp.getAdapter();
            if (adapter != null) {
                count = adapter.getCount();
            }
            // createDots reads viewPager, so the field must be assigned before it runs; a null
            // pager leaves any existing dots in place.
            createDots(getContext(), count);
        }
    }

    /**
     * Rebuilds the dots from scratch. All children are removed first, zero or negative counts
     * leave the row empty, and larger counts are cut to MAX_DOTS. Each dot is 7dp square with 5dp
     * on each side, so one dot takes 17dp of the row.
     */
    public final void createDots(Context context, int count) {
        removeDots();
        if (count <= 0) {
            return;
        }
        count = Math.min(count, MAX_DOTS);
        selectedIndex = -1;
        setOnTouchListener(this);
        int width = (int) Utils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7.0F);
        dotMargin = (int) Utils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0F);
        LayoutParams lp = new LayoutParams(width, width);
        lp.setMargins(dotMargin, 0, dotMargin, 0);
        dots = new View[count];
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new View(context);
            dots[i].setBackgroundResource(R.drawable.medals_dot_selector);
            dots[i].setLayoutParams(lp);
            dots[i].setEnabled(false);
            addView(dots[i]);
        }
        if (viewPager.getCurrentItem() == 0) {
            dots[0].setEnabled(true);
        }
        setGravity(Gravity.CENTER_HORIZONTAL);
        selectDot(viewPager.getCurrentItem());
    }

    public final void removeDots() {
        removeAllViews();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Every path returns true, so the row consumes all touches whether or not a dot changes.
        if (dots != null && dots.length > 1) {
            if (dots[0] == null || dots[dots.length - 1] == null) {
                return true;
            }
            // The touchable span runs from the outer margin edge of the first dot to the outer
            // margin edge of the last dot.
            int start = dots[0].getLeft() - dotMargin;
            int end = dots[dots.length - 1].getRight() + dotMargin;
            double x = event.getX();
            if (x < start || x > end) {
                return true;
            }
            // check which dot the touch is on
            int index = (int) (x - start) / ((end - start) / dots.length);
            if (index < 0) {
                index = 0;
            }
            if (index > dots.length - 1) {
                index = dots.length - 1;
            }
            if (index == selectedIndex) {
                return true;
            }
            // update the dot state
            dots[selectedIndex].setEnabled(false);
            dots[index].setEnabled(true);
            // change the viewpager item
            viewPager.setCurrentItem(index, true);
        }
        return true;
    }

}
