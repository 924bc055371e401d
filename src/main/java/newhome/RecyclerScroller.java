/*
 * Scrolls a list with a LinearSmoothScroller whose per-pixel speed is set so that travelling the
 * list's width takes durationMs.
 */
package newhome;

import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/** Smooth scrolls a list to a position so that one item's width takes the given time. */
public final class RecyclerScroller {

    private RecyclerScroller() {
    }

    public static void smoothScrollToPosition(final RecyclerView recyclerView, int position, int itemCount, final long durationMs) {
        // Without a layout manager, a positive itemCount and a non-negative position nothing
        // scrolls; itemCount is used only in this check.
        if (recyclerView == null || recyclerView.getLayoutManager() == null || itemCount <= 0 || position < 0) {
            return;
        }
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Speed is milliseconds per pixel: 300 ms over a 1080-pixel-wide list gives about
                // 0.28 ms per pixel; before layout, when the width is 0, the screen width is used
                // instead.
                int width = recyclerView.getWidth() > 0 ? recyclerView.getWidth() : displayMetrics.widthPixels;
                return (float) durationMs / width;
            }
        };
        scroller.setTargetPosition(position);
        recyclerView.getLayoutManager().startSmoothScroll(scroller);
    }
}
