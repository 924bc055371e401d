/*
 * Measures itself as a square whose side is the width the parent offers. getDefaultSize takes the
 * width spec's size (0 if UNSPECIFIED), and that width goes to RelativeLayout as an EXACTLY spec
 * for both dimensions, so the offered height is ignored. Example: an AT_MOST 720 px width gives a
 * 720 × 720 layout.
 */
package com.baidu.hi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout {

    public SquareLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(Context context) {
        super(context);
    }

    /**
     * 重写onMeasure方法的目的是让Layout的宽高是相等的，设置这自定义Layout的宽度与高度都是设定好的宽度。
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 先按默认规则得到该View的宽高测量结果
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));
        // 得到测量的自定义View的宽度
        int childWidthSize = getMeasuredWidth();
        // 将宽度的测量模式改为精确模式，宽度的测量值不变
        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(childWidthSize,
                View.MeasureSpec.EXACTLY);
        // 因为父布局是正方形，因此高度也设置为上边的测量值
        heightMeasureSpec = widthMeasureSpec;
        // 按正方形的测量规格完成RelativeLayout的测量
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
