/*
 * Makes RecyclerView smooth scrolls end with the target item centred in the visible area, not just
 * brought into view, at a fixed pace scaled by screen density. smoothScrollToPosition swaps in
 * CenterSmoothScroller, whose overrides set both the speed and the final offset.
 */
package com.baidu.hi.voice.whiteboard.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class CenterLayoutManager extends LinearLayoutManager {
    public CenterLayoutManager(Context context) {
        super(context);

    }

    public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public CenterLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       int position) {
        CenterSmoothScroller linearSmoothScroller = new CenterSmoothScroller(recyclerView.getContext());
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);

    }

    public static class CenterSmoothScroller extends LinearSmoothScroller {
        public CenterSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Milliseconds per pixel. At 480 dpi this gives 0.3125, so a 1000 pixel scroll takes
            // about 312 ms.
            return 150f / displayMetrics.densityDpi;
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd,
                                    int snapPreference) {
            //计算目标控件的中心位置    目标控件的view的起始+目标控件的view的中心 / 2   相对第一个元素的 偏移量
            int totalSpace = boxEnd - boxStart;
            // snapPreference is ignored. Example: box 0..1000 and view 800..1000 give centres 500
            // and 900, so it returns -400 and moves the view back by 400 pixels.
            int viewSpace = viewEnd - viewStart;
            int viewCenterPosition = viewStart + (viewSpace / 2);
            return (boxStart + totalSpace / 2) - viewCenterPosition;
        }
    }
}
