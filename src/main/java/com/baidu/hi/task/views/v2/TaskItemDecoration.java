/*
 * Draws a one-pixel line in a fixed color across the top of each visible list row, inset from the
 * list's padding by leftInset and rightInset. Every item reserves one pixel below it. Rows before
 * minPosition, rows of view type 52 or 53, and rows directly after those types get no line.
 */
package com.baidu.hi.task.views.v2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.R;

public class TaskItemDecoration extends RecyclerView.ItemDecoration {
    public final Drawable divider;

    public final int dividerHeight;

    public int minPosition;

    public int leftInset;

    public int rightInset;

    /**
     * Delegates to the one-argument constructor for the color and height, then sets the insets and
     * the first position allowed a line.
     */
    public TaskItemDecoration(Context context, int leftInset, int rightInset, int minPostion) {
        this(context);
        this.leftInset = leftInset;
        this.rightInset = rightInset;
        this.minPosition = minPostion;
    }

    public TaskItemDecoration(Context context) {
        // Used alone, this leaves both insets and minPosition at 0, so lines span the full padded
        // width and may start at position 0.
        divider = new ColorDrawable(context.getResources().getColor(R.color.L_18, null));
        dividerHeight = 1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The pixel is reserved below every item, even those whose following row draws no line.
        outRect.set(0, 0, 0, dividerHeight);
    }

    public final void drawDividers(@NonNull Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int left = parent.getPaddingLeft() + leftInset;
        final int right = parent.getWidth() - parent.getPaddingRight() - rightInset;

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            int currentViewType = parent.getChildViewHolder(child).getItemViewType();
            // The first visible child has no previous child here, so only its own type and
            // position decide.
            int prevViewType = 0;
            if (i > 0) {
                prevViewType = parent.getChildViewHolder(parent.getChildAt(i - 1)).getItemViewType();
            }
            // No divider before minPosition, nor above or below items of view type 52 or 53
            if (parent.getChildAdapterPosition(child) < minPosition
                    || currentViewType == 52
                    || currentViewType == 53
                    || prevViewType == 52
                    || prevViewType == 53) {
                continue;
            }
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int offset = (int) child.getTranslationY();
            int top;
            int bottom;
            if (divider != null) {
                // The line sits just above the child's top edge, in the gap reserved below the
                // previous row, and follows translationY so it moves with animating rows. For
                // example, with top 100, margin 0 and offset 0, the bounds are 99 to 100.
                top = child.getTop() - params.topMargin + offset - dividerHeight;
                bottom = top + dividerHeight;
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Drawn in onDraw, so lines are painted beneath the item views.
        drawDividers(c, parent, state);
    }
}
