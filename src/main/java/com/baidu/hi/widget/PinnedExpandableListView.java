/*
 * Paints one extra view, the header, over the rows so the row of the topmost group stays in sight
 * while scrolling. This class never adds the header as a child, so the list measures it in
 * onMeasure, lays it out in onLayout, paints it in dispatchDraw and routes taps on it through the
 * touch methods. configureHeaderView asks the adapter for a state and from it sets headerVisible,
 * the header's vertical offset and the alpha it passes back to the adapter. onLayout runs it again
 * after every layout. headerGroupPosition records which group the header shows, for the tap
 * handler.
 */
package com.baidu.hi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that keeps the row of the group at the top pinned over the list while its
 * children scroll by. The adapter says how the header shows (PinnedHeaderAdapter); the owner calls
 * configureHeaderView from its scroll listener with the position at the top.
 */
public class PinnedExpandableListView extends ExpandableListView {
    public static final int PINNED_HEADER_GONE = 0;
    public static final int PINNED_HEADER_VISIBLE = 1;
    public static final int PINNED_HEADER_PUSHED_UP = 2;

    /**
     * The adapter side of the pinned header.
     */
    public interface PinnedHeaderAdapter {
        /**
         * @return PINNED_HEADER_GONE, PINNED_HEADER_VISIBLE or PINNED_HEADER_PUSHED_UP (the next group
         * pushes the header out)
         */
        int getPinnedHeaderState(boolean expanded, int groupPosition, int childPosition);

        /**
         * Binds the header view to the group.
         */
        void configurePinnedHeader(boolean expanded, View headerView, int groupPosition, int childPosition, int alpha);
    }

    /**
     * Hears taps on the pinned header.
     */
    public interface OnPinnedHeaderClickListener {
        void onPinnedHeaderClick(View headerView);
    }

    /**
     * Not added as a child by this class, so it gets no measure, layout or draw from the list
     * except the manual ones here.
     */
    public View headerView;
    /**
     * Read by dispatchDraw and both touch methods; stays false until configureHeaderView meets a
     * state that shows the header.
     */
    public boolean headerVisible;
    public int headerWidth;
    public int headerHeight;
    public PinnedHeaderAdapter pinnedHeaderAdapter;
    public OnPinnedHeaderClickListener pinnedHeaderClickListener;
    /**
     * Stays -1 until configureHeaderView first runs with a valid group; onHeaderTapped collapses
     * this group.
     */
    public int headerGroupPosition = -1;
    /**
     * Where the current gesture went down, kept so ACTION_UP can tell a tap on the header from a
     * drag.
     */
    public float downX;
    public float downY;

    public PinnedExpandableListView(Context context) {
        super(context);
    }

    public PinnedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Null removes the header. A view without layout params gets full width and content height so
     * measureChild can measure it. The list's fading edge length is set to 0.
     */
    public void setPinnerHeaderView(View view) {
        headerView = view;
        if (headerView != null) {
            if (headerView.getLayoutParams() == null) {
                headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    public void setOnPinnedHeaderClickLisenter(OnPinnedHeaderClickListener listener) {
        pinnedHeaderClickListener = listener;
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // An adapter that does not implement PinnedHeaderAdapter leaves this null, and
        // configureHeaderView then keeps the header hidden.
        pinnedHeaderAdapter = adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            // Measured with the list's own specs, so a MATCH_PARENT header takes the list's width.
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = headerView.getMeasuredWidth();
            headerHeight = headerView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (headerView != null) {
            // Reset to the top edge first; configureHeaderView may shift it up again for the
            // pushed-up state.
            headerView.layout(0, 0, headerWidth, headerHeight);
            // Header state is worked out again after each layout from the first visible flat
            // position, unpacked into group and child.
            long position = getExpandableListPosition(getFirstVisiblePosition());
            configureHeaderView(getPackedPositionGroup(position), getPackedPositionChild(position));
        }
    }

    /**
     * Updates the pinned header for the group and child at the top of the list.
     */
    public void configureHeaderView(int groupPosition, int childPosition) {
        // With no header, no pinned adapter, a negative group or no groups at all, the header is
        // hidden and nothing else changes.
        if (headerView == null || pinnedHeaderAdapter == null || groupPosition < 0
                || getExpandableListAdapter() == null || getExpandableListAdapter().getGroupCount() == 0) {
            headerVisible = false;
            return;
        }
        boolean expanded = isGroupExpanded(groupPosition);
        int state = pinnedHeaderAdapter.getPinnedHeaderState(expanded, groupPosition, childPosition);
        headerGroupPosition = groupPosition;
        switch (state) {
            case PINNED_HEADER_GONE:
                headerVisible = false;
                break;
            case PINNED_HEADER_VISIBLE:
                pinnedHeaderAdapter.configurePinnedHeader(expanded, headerView, groupPosition, childPosition, 255);
                // Lays out again only when an earlier pushed-up state left the header shifted.
                if (headerView.getTop() != 0) {
                    headerView.layout(0, 0, headerWidth, headerHeight);
                }
                headerVisible = true;
                break;
            case PINNED_HEADER_PUSHED_UP:
                View first = getChildAt(0);
                int y = 0;
                int alpha = 255;
                // When the first row's bottom is above the header's bottom, the header slides up
                // by the difference and fades. With headerHeight 60 and a row bottom of 45, y =
                // -15 and alpha = 255 * 45 / 60 = 191. Math.max keeps a zero-height header from
                // dividing by zero.
                if (first != null && first.getBottom() < headerHeight) {
                    y = first.getBottom() - headerHeight;
                    alpha = 255 * (headerHeight + y) / Math.max(1, headerHeight);
                }
                pinnedHeaderAdapter.configurePinnedHeader(expanded, headerView, groupPosition, childPosition, alpha);
                if (headerView.getTop() != y) {
                    headerView.layout(0, y, headerWidth, headerHeight + y);
                }
                headerVisible = true;
                break;
            // An unknown state leaves visibility and position as they were.
            default:
                break;
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerVisible && headerView != null) {
            // Drawn after the rows, so it covers the rows under it.
            drawChild(canvas, headerView, getDrawingTime());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Taking over the down event on the header keeps the row beneath it from getting the
        // press; the rest of the gesture then goes to onTouchEvent.
        if (headerVisible && headerView != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN
                && ev.getY() >= headerView.getTop() && ev.getY() <= headerView.getBottom()) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (headerVisible && headerView != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    // Consumed so the list starts no press or scroll under the header.
                    if (downY >= headerView.getTop() && downY <= headerView.getBottom()) {
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // It counts as a tap when the finger went down on the header and moved less
                    // than the header's width and height. Any other up goes on to the list.
                    if (downY >= headerView.getTop() && downY <= headerView.getBottom()
                            && Math.abs(ev.getX() - downX) < headerWidth && Math.abs(ev.getY() - downY) < headerHeight) {
                        onHeaderTapped();
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    /**
     * A tap on the header goes to its listener; without one the group it shows collapses and the
     * list returns to it.
     */
    private void onHeaderTapped() {
        if (pinnedHeaderClickListener != null) {
            pinnedHeaderClickListener.onPinnedHeaderClick(headerView);
        } else if (headerGroupPosition >= 0) {
            // Collapsing the group and then selecting it brings the list back to that group's row.
            collapseGroup(headerGroupPosition);
            setSelectedGroup(headerGroupPosition);
        }
    }
}
