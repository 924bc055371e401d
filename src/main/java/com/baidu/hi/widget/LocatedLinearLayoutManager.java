/*
 * Lets a RecyclerView smoothly scroll so a given item ends up a chosen distance from the start of
 * the list. Both public methods reuse one OffsetSmoothScroller, set its target position and
 * offset, and start it. The scroller snaps vertically to start and adds the offset to the distance
 * it computes.
 */
package com.baidu.hi.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;

public class LocatedLinearLayoutManager extends LinearLayoutManager {

    /**
     * Shared by every call; target and offset are replaced before each start.
     */
    public final OffsetSmoothScroller smoothScroller;

    public LocatedLinearLayoutManager(final Context context) {
        super(context);
        smoothScroller = new OffsetSmoothScroller(context);
    }

    public void smoothScrollToPositionOffset(final int position, final int offset) {
        smoothScroller.setTargetPosition(position);
        smoothScroller.setOffset(offset);
        startSmoothScroll(smoothScroller);
    }

    public void smoothScrollToPositionWithZeroOffset(final int position) {
        smoothScroller.setTargetPosition(position);
        smoothScroller.setOffset(0);
        startSmoothScroll(smoothScroller);
    }

    public static class OffsetSmoothScroller extends LinearSmoothScroller {

        public int offset;

        public OffsetSmoothScroller(Context context) {
            super(context);
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }

        @Override
        public int getVerticalSnapPreference() {
            // Only the vertical preference is forced to start; horizontal keeps the inherited
            // behaviour.
            return SNAP_TO_START;
        }

        @Override
        public int calculateDtToFit(final int viewStart, final int viewEnd, final int boxStart, final int boxEnd, final int snapPreference) {
            if (snapPreference == SNAP_TO_START) {
                // Aligns the item's start with the box start, shifted by offset: with boxStart 0,
                // viewStart 250 and offset 40, dt is -210, leaving the item 40 pixels below the
                // top.
                return boxStart - viewStart + offset;
            }
            return super.calculateDtToFit(viewStart, viewEnd, boxStart, boxEnd, snapPreference);
        }
    }
}
