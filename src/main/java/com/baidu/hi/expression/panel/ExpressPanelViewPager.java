/*
 * A ViewPager for the expression panel that ignores touch for paging, so pages are not swiped and
 * change through code. Each time a page becomes selected, it asks its adapter to refresh that
 * page.
 */
package com.baidu.hi.expression.panel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ExpressPanelViewPager extends ViewPager {

    public ExpressPanelViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                // Selecting a page lets the adapter reload recent-use items when it is the first
                // page.
                onPanelRefresh(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 刷新面板
     */
    public void onPanelRefresh() {
        onPanelRefresh(getCurrentItem());
    }

    /**
     * 刷新面板
     */
    public void onPanelRefresh(int position) {
        // Casts without checking, so the adapter set on this pager must be an
        // ExpressPanelPagerAdapter.
        ExpressPanelPagerAdapter adapter = (ExpressPanelPagerAdapter)getAdapter();
        if (adapter != null) {
            adapter.onPanelRefresh(position);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 此处拦截 ViewPager 对手势事件的响应，页面将不会左右滑动
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 此处拦截 ViewPager 对滑动事件的分发，页面将不会左右滑动
        return false;
    }

}
