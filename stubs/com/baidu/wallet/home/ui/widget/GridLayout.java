// Stand-in for com.baidu.wallet.home.ui.widget.GridLayout (wallet SDK): lays its children out in rows
// of equal cells, the given spacing between them showing the background; the cells left empty in the
// last row are filled with the empty-area colour.
package com.baidu.wallet.home.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

public class GridLayout extends ViewGroup {
    private int columns = 1;
    private int hSpacing;
    private int vSpacing;
    private final Paint emptyPaint = new Paint();

    public GridLayout(Context context) {
        super(context);
        setWillNotDraw(false);
        emptyPaint.setColor(0);
    }

    public void setColumnCount(int count) {
        columns = Math.max(1, count);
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

    public void setEmptyAreaColor(int color) {
        emptyPaint.setColor(color);
        invalidate();
    }

    private int cellWidth(int width) {
        return (width - getPaddingLeft() - getPaddingRight() - hSpacing * (columns - 1)) / columns;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = MeasureSpec.getSize(widthSpec);
        int cw = Math.max(0, cellWidth(width));
        int rows = (getChildCount() + columns - 1) / columns;
        int height = getPaddingTop() + getPaddingBottom();
        for (int r = 0; r < rows; r++) {
            int rowH = 0;
            for (int c = 0; c < columns && r * columns + c < getChildCount(); c++) {
                View v = getChildAt(r * columns + c);
                v.measure(MeasureSpec.makeMeasureSpec(cw, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                rowH = Math.max(rowH, v.getMeasuredHeight());
            }
            height += rowH + (r > 0 ? vSpacing : 0);
        }
        setMeasuredDimension(width, resolveSize(height, heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cw = Math.max(0, cellWidth(r - l));
        int y = getPaddingTop();
        int rows = (getChildCount() + columns - 1) / columns;
        for (int row = 0; row < rows; row++) {
            int rowH = 0;
            for (int c = 0; c < columns && row * columns + c < getChildCount(); c++) {
                View v = getChildAt(row * columns + c);
                int x = getPaddingLeft() + c * (cw + hSpacing);
                v.layout(x, y, x + cw, y + v.getMeasuredHeight());
                rowH = Math.max(rowH, v.getMeasuredHeight());
            }
            y += rowH + vSpacing;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int n = getChildCount();
        if (n > 0 && n % columns != 0) {
            View last = getChildAt(n - 1);
            canvas.drawRect(last.getRight() + hSpacing, last.getTop(), getWidth() - getPaddingRight(), last.getBottom(), emptyPaint);
        }
        super.dispatchDraw(canvas);
    }
}
