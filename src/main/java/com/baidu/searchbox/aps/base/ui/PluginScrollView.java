/*
 * A ScrollView whose measured height is capped so a dialog message never pushes the title and
 * buttons off screen. onMeasure takes the smallest of several limits: the parent's offered height,
 * an optional fixed cap, the first child's height, and a limit derived from the screen height.
 */
package com.baidu.searchbox.aps.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ScrollView;

import com.baidu.searchbox.aps.base.utils.BaseConfiger;
import com.baidu.searchbox.aps.base.utils.ResourceUtils;

public class PluginScrollView extends ScrollView{
    private static final String TAG = PluginScrollView.class.getSimpleName();

    /**
     * Zero or negative disables this cap; the default is -1.
     */
    private int maxHeight = -1;

    public PluginScrollView(Context context) {
        super(context);
    }

    public PluginScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PluginScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Computes the max height: screen height minus the dialog's message margins, title and buttons.
     */
    private int computeMaxHeight() {
        // Example: a 1920 px screen, a 20 px bottom margin counted twice, a 100 px title and 120
        // px buttons give 1920 - 40 - 100 - 120 = 1660.
        int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        screenHeight -= getContext().getResources().
                getDimensionPixelSize(ResourceUtils.getHostDimenId("aps_base_dialog_message_margin_bottom")) * 2;
        screenHeight -= getContext().getResources().
                getDimensionPixelSize(ResourceUtils.getHostDimenId("aps_base_dialog_title_height"));
        screenHeight -= getContext().getResources().
                getDimensionPixelSize(ResourceUtils.getHostDimenId("aps_base_dialog_btns_height"));
        return screenHeight;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (BaseConfiger.isDebug()) {
            Log.d(TAG, "onLayout( " + changed + ", " + l + ", " + t + ", " + r + ", " + b + ")");
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (BaseConfiger.isDebug()) {
            Log.d(TAG, "onMeasure( " + widthMeasureSpec + ", " + heightMeasureSpec + ")");
        }
        // After super.onMeasure, the limits are recomputed from the raw spec sizes and the result
        // replaces the measured size that super set.
        int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);

        if (this.maxHeight > 0) {
            maxHeight = Math.min(maxHeight, this.maxHeight);
        }
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // Requires a child at index 0. The child's size only narrows the result when it is
        // positive.
        int childHeight = getChildAt(0).getMeasuredHeight();
        int childWidth = getChildAt(0).getMeasuredWidth();
        if (childHeight > 0) {
            maxHeight = Math.min(childHeight, maxHeight);
        }

        if (childWidth > 0) {
            width = Math.min(childWidth, width);
        }

        // Example: offered height 2000, no fixed cap and child height 3000 give 2000, which the
        // 1660 screen limit then cuts to 1660. A 500 px child instead gives 500.
        int maxHeightLimit = computeMaxHeight();
        if (maxHeightLimit < maxHeight) {
            maxHeight = maxHeightLimit;
        }
        setMeasuredDimension(width, maxHeight);
    }

    /**
     * Takes effect at the next measure pass.
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }
}
