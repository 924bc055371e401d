/*
 * Measures itself as a square, using the smaller of the offered width and height for both sides,
 * so a 1080 by 600 offer is measured as 600 by 600 before the children are laid out.
 */
package com.baidu.hi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 长宽相等的比例相对布局
 */
public class RatioRelativeLayout extends RelativeLayout {

    public RatioRelativeLayout(Context context) {
        super(context);
    }

    public RatioRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RatioRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int size = Math.min(widthSize, heightSize);
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(size, widthMode);
        // Both rebuilt specs carry the width's mode, so the height is measured under the same
        // constraint as the width.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(size, widthMode);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
