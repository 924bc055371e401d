/*
 * Precomputes, for positions 0 to count-1 and from getHeaderName, which positions start a group,
 * which lie in a group's first row, and how many spans each group's last item takes.
 * getItemOffsets installs a SpanSizeLookup on the GridLayoutManager that reads spanSizes, and adds
 * the top offset to positions in decoratedPositions. update has to run again whenever the item
 * count or names change, because the caches are built only there.
 */
package com.baidu.hi.widget;

import android.graphics.Rect;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Set;
import java.util.TreeSet;

/**
 * Groups consecutive items by header name. The first row of each group gets a top offset of headerHeight, and
 * the last item of a group spans the rest of its row, so the next group starts on a new row.
 */
public abstract class GridDecoration extends NormalDecoration {
    public final int spanCount;
    public GridLayoutManager.SpanSizeLookup spanSizeLookup;
    /**
     * Positions in the first row of each group; these receive the top offset.
     */
    public final Set<Integer> decoratedPositions = new TreeSet<>();
    /**
     * First position of each group, kept sorted so that last() returns the most recent group
     * start.
     */
    public final Set<Integer> headerPositions = new TreeSet<>();
    /**
     * Span size per position. Only the last item of each group is stored; every other position
     * falls back to 1.
     */
    public final SparseIntArray spanSizes = new SparseIntArray();
    public int count;

    public GridDecoration(int count, int spanCount) {
        this.spanCount = spanCount;
        // update runs inside the constructor, so getHeaderName is called before any subclass
        // fields are assigned.
        update(count);
    }

    public final void clearCache() {
        spanSizes.clear();
        decoratedPositions.clear();
        headerPositions.clear();
    }

    public final String getSafeHeaderName(int pos) {
        // Positions at or past count map to an empty string, so the position after the last item
        // counts as a different group.
        return pos < count ? getHeaderName(pos) : "";
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        //获取每个item的spanSize
        if(spanSizeLookup == null){
            spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int spanSize = 1;
                    int index = spanSizes.indexOfKey(position);
                    if(index >= 0){
                        spanSize = spanSizes.valueAt(spanSizes.indexOfKey(position));
                    }
                    return spanSize;
                }
            };
            if(layoutManager != null) {
                layoutManager.setSpanSizeLookup(spanSizeLookup);
            }
        }

        int position = parent.getChildAdapterPosition(view);
        if (decoratedPositions.contains(position)) {
            outRect.top = headerHeight;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearCache();
    }

    public void update(int count) {
        clearCache();
        this.count = count;
        for (int i = 0; i < count; i++) {
            String currentHeaderName = getSafeHeaderName(i);
            if(currentHeaderName == null){
                // A null name ends the scan, and later positions get no group data.
                return;
            }
            if (!decoratedPositions.contains(i)) {
                if (i == 0 || !currentHeaderName.equals(getSafeHeaderName(i - 1))) {
                    headerPositions.add(i);
                    //从当前header开始标记spanCount个位置为header
                    for (int n = 0; n < spanCount; n++) {
                        // The loop stops early when the group is shorter than a row, so only
                        // positions of this group are marked.
                        decoratedPositions.add(i + n);
                        if (!currentHeaderName.equals(getSafeHeaderName(i + n + 1))) {
                            break;
                        }
                    }
                }
            }
            // With spanCount 3 and names A,A,A,A,B,B, item 3 ends group A, whose header is 0, so
            // it gets 3 - (3 % 3) = 3 and fills its own row. Item 5 ends group B, whose header is
            // 4, and gets 3 - (1 % 3) = 2, filling the rest of its row.
            if (!currentHeaderName.equals(getSafeHeaderName(i + 1)) && headerPositions.size() > 0) {
                int lastHeaderIndex = ((TreeSet<Integer>) headerPositions).last();
                int leftSpanCount = spanCount - (i - lastHeaderIndex) % spanCount;
                spanSizes.put(i, leftSpanCount);
            }
        }
    }
}
