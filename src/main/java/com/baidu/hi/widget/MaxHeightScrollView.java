/*
 * Caps a ScrollView's height at maxHeight, so content shorter than the cap wraps and taller
 * content stops at the cap and scrolls. The cap comes from layout attributes or setMaxHeight and
 * is applied on each measure pass; zero or less means no cap.
 */
package com.baidu.hi.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MaxHeightScrollView extends ScrollView {

    public int maxHeight;

    public MaxHeightScrollView(Context context) {
        super(context);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, com.baidu.hi.R.styleable.MaxHeightScrollView);
        // Index 0 of the styleable holds the cap; match_parent or wrap_content read as -1 or -2,
        // which leave the view uncapped.
        maxHeight = a.getLayoutDimension(0, maxHeight);
        a.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureHeight = heightMeasureSpec;
        if (maxHeight > 0) {
            measureHeight = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        setMeasuredDimension(widthMeasureSpec, measureHeight);
        super.onMeasure(widthMeasureSpec, measureHeight);
    }

    public void setMaxHeight(int maxHeight) {
        // Takes effect at the next measure pass.
        this.maxHeight = maxHeight;
    }
}
