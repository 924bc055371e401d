// Stand-in for com.baidu.wallet.base.widget.FlowLayout (wallet SDK): lays its children out in rows of a
// set number, each child as wide as a row allows and of the set height, with the set spacing.
package com.baidu.wallet.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class FlowLayout extends ViewGroup {
    private int childHeight;
    private int hSpacing;
    private int vSpacing;
    private int perRow = 1;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChildViewHeight(int px) {
        childHeight = px;
        requestLayout();
    }

    public void setHorizontalSpacing(int px) {
        hSpacing = px;
        requestLayout();
    }

    public void setVerticalSpacing(int px) {
        vSpacing = px;
        requestLayout();
    }

    public void setHorizontalChildNum(int n) {
        perRow = Math.max(1, n);
        requestLayout();
    }

    private int childWidth(int width) {
        return Math.max(0, (width - getPaddingLeft() - getPaddingRight() - hSpacing * (perRow - 1)) / perRow);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = MeasureSpec.getSize(widthSpec);
        int cw = childWidth(width);
        int visible = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v.getVisibility() != GONE) {
                v.measure(MeasureSpec.makeMeasureSpec(cw, MeasureSpec.EXACTLY), childHeight > 0
                        ? MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                visible++;
            }
        }
        int rows = (visible + perRow - 1) / perRow;
        int rowH = childHeight > 0 ? childHeight : (getChildCount() > 0 ? getChildAt(0).getMeasuredHeight() : 0);
        int h = getPaddingTop() + getPaddingBottom() + rows * rowH + Math.max(0, rows - 1) * vSpacing;
        setMeasuredDimension(width, resolveSize(h, heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cw = childWidth(r - l);
        int n = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v.getVisibility() == GONE) {
                continue;
            }
            int row = n / perRow;
            int col = n % perRow;
            int x = getPaddingLeft() + col * (cw + hSpacing);
            int y = getPaddingTop() + row * (v.getMeasuredHeight() + vSpacing);
            v.layout(x, y, x + cw, y + v.getMeasuredHeight());
            n++;
        }
    }
}
