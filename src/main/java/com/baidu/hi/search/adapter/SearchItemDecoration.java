/*
 * Spaces grid items: each item gets a right gap that spreads the leftover row width over the
 * spanCount − 1 gaps, plus a top margin of 6 dp for the first row and 14 dp for the others.
 */
package com.baidu.hi.search.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.utils.Utils;

/**
 * @ClassName SearchItemDecoration
 */
public class SearchItemDecoration extends RecyclerView.ItemDecoration {
    public final int spanCount;

    public SearchItemDecoration(int spanCount) {
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int spacing = Utils.dpToPx(12.0F);
        int width = view.getWidth();
        int parentWidth = parent.getWidth();
        if (width != 0) {
            // Example: a 1000 px parent with 300 px items and spanCount 3 gives (1000 − 900) / 2 =
            // 50 px; an unmeasured view has width 0 and keeps the 12 dp default.
            spacing = (parentWidth - width * spanCount) / (spanCount - 1);
        }
        outRect.set(0, Utils.dpToPx(parent.getChildAdapterPosition(view) / spanCount == 0 ? 6.0F : 14.0F), spacing, 0);
    }
}
