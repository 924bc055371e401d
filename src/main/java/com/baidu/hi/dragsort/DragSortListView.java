/*
 * While a drag is under way, dragFrom holds the picked row's position, and this one field switches
 * onTouchEvent between normal list handling and drag handling. The long-press listener fills
 * dragFrom and dims the row. Touches are then swallowed until the finger lifts or the gesture is
 * cancelled, which clears the state, restores the row and calls drop only when the finger lifted
 * over a row. The row is not moved on screen; only the listener's reorder changes the list.
 */
package com.baidu.hi.dragsort;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * ListView whose rows can be reordered: a long press picks a row up, the finger moves it and
 * lifting it reports the move to the DropListener, which reorders the data.
 */
public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    private DropListener dropListener;
    /**
     * INVALID_POSITION means no drag is in progress.
     */
    private int dragFrom = AdapterView.INVALID_POSITION;
    private View draggedView;

    public DragSortListView(Context context) {
        super(context);
        init();
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DragSortListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Returning false when no listener is set leaves the long press unconsumed, so rows cannot
        // be picked up until setDropListener is called.
        setOnItemLongClickListener((parent, view, position, id) -> {
            if (dropListener == null) {
                return false;
            }
            dragFrom = position;
            draggedView = view;
            view.setAlpha(0.5f);
            return true;
        });
    }

    public void setDropListener(DropListener listener) {
        this.dropListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragFrom == AdapterView.INVALID_POSITION) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            // Moves are consumed without calling super, so the list does not scroll while a row is
            // held.
            return true;
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            int from = dragFrom;
            // pointToPosition gives INVALID_POSITION when the finger lifts over no row, for
            // example in the empty space below the last row.
            int to = pointToPosition((int) event.getX(), (int) event.getY());
            // The drag state is cleared on both up and cancel, whatever the outcome, so the next
            // touch is handled normally again.
            dragFrom = AdapterView.INVALID_POSITION;
            if (draggedView != null) {
                draggedView.setAlpha(1f);
                draggedView = null;
            }
            // A cancel never drops. For example, a row picked at position 2 and released over row
            // 5 calls drop(2, 5).
            if (action == MotionEvent.ACTION_UP && to != AdapterView.INVALID_POSITION && dropListener != null) {
                dropListener.drop(from, to);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
