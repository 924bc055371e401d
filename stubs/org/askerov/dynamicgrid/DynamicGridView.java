// Stand-in for org.askerov.dynamicgrid.DynamicGridView (not served): a GridView with an edit
// mode in which a long-pressed item follows the finger and the items reorder under it.
package org.askerov.dynamicgrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * Edit mode here only lifts one item as a snapshot that follows the finger, and moves it through
 * the adapter each time it passes over another position. Unlike in the DynamicGrid library, the
 * other items do not slide into place with an animation, and the grid does not scroll when the
 * dragged item nears its top or bottom edge.
 */
public class DynamicGridView extends GridView {
    public interface OnDropListener {
        void onActionDrop();
    }

    public interface OnDragListener {
        void onDragStarted(int position);

        void onDragPositionsChanged(int oldPosition, int newPosition);
    }

    private boolean editMode;
    /**
     * Only stored: this stub keeps no history of moves, whereas the library can undo the last
     * reorder when this is on.
     */
    private boolean undoSupportEnabled;
    /**
     * Only stored: no item wobbles in edit mode in this stub, unlike in the library.
     */
    private boolean wobbleInEditMode = true;
    private OnDropListener onDropListener;
    private OnDragListener onDragListener;
    private int mobilePosition = INVALID_POSITION;
    private Bitmap hoverBitmap;
    private float hoverLeft;
    private float hoverTop;
    private float touchOffsetX;
    private float touchOffsetY;
    private float lastX;
    private float lastY;

    public DynamicGridView(Context context) {
        super(context);
    }

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setUndoSupportEnabled(boolean enabled) {
        undoSupportEnabled = enabled;
    }

    public boolean isUndoSupportEnabled() {
        return undoSupportEnabled;
    }

    public void setWobbleInEditMode(boolean wobble) {
        wobbleInEditMode = wobble;
    }

    public boolean isWobbleInEditMode() {
        return wobbleInEditMode;
    }

    public void setOnDropListener(OnDropListener listener) {
        onDropListener = listener;
    }

    public void setOnDragListener(OnDragListener listener) {
        onDragListener = listener;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void startEditMode() {
        startEditMode(INVALID_POSITION);
    }

    /** Enters edit mode and, for a valid position, picks that item up to drag it. */
    public void startEditMode(int position) {
        editMode = true;
        if (position == INVALID_POSITION || !canReorder(position)) {
            return;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        if (child == null) {
            return;
        }
        mobilePosition = position;
        hoverBitmap = snapshot(child);
        hoverLeft = child.getLeft();
        hoverTop = child.getTop();
        touchOffsetX = lastX - child.getLeft();
        touchOffsetY = lastY - child.getTop();
        child.setVisibility(View.INVISIBLE);
        if (onDragListener != null) {
            onDragListener.onDragStarted(position);
        }
        invalidate();
    }

    public void stopEditMode() {
        editMode = false;
        endDrag();
    }

    private boolean canReorder(int position) {
        ListAdapter adapter = getAdapter();
        if (adapter == null || position < 0 || position >= adapter.getCount()) {
            return false;
        }
        return !(adapter instanceof DynamicGridAdapterInterface)
                || ((DynamicGridAdapterInterface) adapter).canReorder(position);
    }

    private static Bitmap snapshot(View v) {
        if (v.getWidth() <= 0 || v.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        lastX = event.getX();
        lastY = event.getY();
        if (mobilePosition == INVALID_POSITION) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                hoverLeft = lastX - touchOffsetX;
                hoverTop = lastY - touchOffsetY;
                int target = pointToPosition((int) lastX, (int) lastY);
                if (target != INVALID_POSITION && target != mobilePosition && canReorder(target)) {
                    moveTo(target);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                if (onDropListener != null) {
                    onDropListener.onActionDrop();
                }
                return true;
            default:
                return true;
        }
    }

    private void moveTo(int target) {
        int old = mobilePosition;
        ListAdapter adapter = getAdapter();
        if (adapter instanceof DynamicGridAdapterInterface) {
            ((DynamicGridAdapterInterface) adapter).reorderItems(old, target);
        }
        mobilePosition = target;
        if (onDragListener != null) {
            onDragListener.onDragPositionsChanged(old, target);
        }
        if (adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }
        layoutChildren();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(getFirstVisiblePosition() + i == target ? View.INVISIBLE : View.VISIBLE);
        }
    }

    private void endDrag() {
        if (mobilePosition != INVALID_POSITION) {
            View child = getChildAt(mobilePosition - getFirstVisiblePosition());
            if (child != null) {
                child.setVisibility(View.VISIBLE);
            }
        }
        mobilePosition = INVALID_POSITION;
        if (hoverBitmap != null) {
            hoverBitmap.recycle();
            hoverBitmap = null;
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (hoverBitmap != null) {
            canvas.drawBitmap(hoverBitmap, hoverLeft, hoverTop, null);
        }
    }
}
