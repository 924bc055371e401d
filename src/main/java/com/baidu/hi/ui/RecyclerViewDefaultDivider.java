/*
 * Stores a divider height, margin and color resource id for a RecyclerView item decoration.
 * getItemOffsets only calls the base implementation and no draw method is overridden, so these
 * values do not change item layout within this class.
 */
package com.baidu.hi.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewDefaultDivider extends RecyclerView.ItemDecoration {

    public final int dividerHeight;
    public final int dividerMargin;
    /**
     * This holds a color resource id, not a resolved ARGB value. It must be resolved through
     * Resources before it can be used for painting.
     */
    @ColorRes public final int dividerColor;

    /**
     * @param height 高度
     * @param margin margin
     * @param color color
     */
    public RecyclerViewDefaultDivider(int height, int margin, @ColorRes int color) {
        super();
        dividerHeight = height;
        dividerMargin = margin;
        dividerColor = color;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
    }
}
