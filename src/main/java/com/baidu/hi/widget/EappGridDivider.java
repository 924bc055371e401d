/*
 * Item decoration that draws grid lines for a RecyclerView, skipping any child whose measured
 * width and height differ. onDraw runs the horizontal pass, then the vertical pass, over the
 * currently attached children. Lines use the divider drawable, taken from the theme's listDivider
 * unless one is passed in. When a color is given, they are also drawn as filled rectangles with
 * paint over the same bounds.
 */
package com.baidu.hi.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 为宽高相等的子项绘制网格分割线
 */
public class EappGridDivider extends RecyclerView.ItemDecoration {
    //分割线尺寸
    public int dividerSize = 1;
    //画笔
    public Paint paint;
    //分割线drawable
    public Drawable divider;

    public EappGridDivider(Context context) {
        // The TypedArray is recycled right after reading, as the framework requires.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = a.getDrawable(0);
        a.recycle();
    }

    public EappGridDivider(Context context, int dividerSize, int dividerColor) {
        this(context);
        this.dividerSize = dividerSize;
        // Only this constructor creates the paint, so only color-based dividers draw the extra
        // rectangles.
        paint = new Paint();
        paint.setColor(dividerColor);
    }

    public EappGridDivider(Context context, int dividerSize, Drawable divider) {
        this(context);
        this.dividerSize = dividerSize;
        this.divider = divider;
    }

    public final boolean isSquare(View view) {
        return view.getMeasuredHeight() == view.getMeasuredWidth();
    }


    /**
     * 绘制横向分割线：每个子项的底边，以及前4个子项的顶边
     */
    public final void drawHorizontalDividers(Canvas canvas, RecyclerView parent) {
        int childCount = parent.getChildCount();
        int squareNumber = 0;

        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            //如果子元素的高和宽不相等就不进行分割线绘制。
            if (isSquare(child)) {
                ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                int left = child.getLeft() - params.leftMargin;
                // The line runs dividerSize past the right margin so it also covers the vertical
                // line where the two meet; a child spanning x 0 to 100 with no margins and size 1
                // gets a bottom line from 0 to 101.
                int right = child.getRight() + params.rightMargin + dividerSize;
                final int bottom = child.getBottom() - params.bottomMargin;
                // The bottom line lies inside the child, along its last dividerSize pixels above
                // the bottom margin.
                int top = bottom - dividerSize;

                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
                if (paint != null) {
                    canvas.drawRect(left, top, right, bottom, paint);
                }
            }

            // Because of short-circuiting, squareNumber counts only square children, so the first
            // four square children among those attached also get a line along their top edge.
            if (isSquare(child) && ++squareNumber <= 4) {
                ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                int left = child.getLeft() - params.leftMargin;
                int right = child.getRight() + params.rightMargin + dividerSize;
                final int top = child.getTop();
                int bottom = top + dividerSize;

                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
                if (paint != null) {
                    canvas.drawRect(left, top, right, bottom, paint);
                }
            }
        }


    }

    /**
     * 绘制纵向分割线
     */
    public final void drawVerticalDividers(Canvas canvas, RecyclerView parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            //如果子元素的高和宽不相等就不进行分割线绘制。
            if (!isSquare(child)) {
                continue;
            }
            ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getTop() - params.topMargin;
            // With zero margins the vertical line ends where the child's bottom line begins.
            int bottom = child.getBottom() + params.bottomMargin - dividerSize;
            final int left = child.getRight() + params.rightMargin;
            int right = left + dividerSize;
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
            if (paint != null) {
                canvas.drawRect(left, top, right, bottom, paint);
            }
        }
    }


    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Drawn in onDraw, so the lines are painted before the items and items can cover them.
        super.onDraw(c, parent, state);
        drawHorizontalDividers(c, parent);
        drawVerticalDividers(c, parent);
    }
}
