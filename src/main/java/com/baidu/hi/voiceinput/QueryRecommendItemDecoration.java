/*
 * Spaces the query rows horizontally: every row gets rightOffset on its right, and only the row at
 * adapter position 0 also gets leftOffset on its left.
 */
package com.baidu.hi.voiceinput;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class QueryRecommendItemDecoration extends RecyclerView.ItemDecoration {

    public final int leftOffset;
    public final int rightOffset;

    public QueryRecommendItemDecoration(int leftOffset, int rightOffset) {
        this.leftOffset = leftOffset;
        this.rightOffset = rightOffset;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
            @NonNull RecyclerView.State state) {
        final int position = parent.getChildAdapterPosition(view);
        // With the looping adapter, position 0 is only the very first row, so the left gap appears
        // once at the start of the strip.
        if (position == 0) {
            outRect.left = leftOffset;
        }
        outRect.right = rightOffset;
    }
}
