// Stand-in for com.aigestudio.wheelpicker.WheelPicker (not served): a vertical wheel of text
// items; dragging or flinging scrolls it, it settles on the item at the centre and reports it.
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

public class WheelPicker extends View {
    /** Told which item the wheel settled on. */
    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    /**
     * The wheel always shows seven rows here; the library's visible item count can be changed
     * through setVisibleItemCount, with seven only as its default.
     */
    private static final int VISIBLE_ITEMS = 7;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller scroller;
    private List data = new ArrayList();
    private boolean cyclic;
    private int selectedPosition;
    private int scrollOffset;
    private float lastY;
    private VelocityTracker tracker;
    private OnItemSelectedListener listener;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        paint.setTextAlign(Paint.Align.CENTER);
        // Text size and the black and gray item colours are fixed here, with no setters; the
        // library lets item text size and colours be set.
        paint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setData(List data) {
        // Null data becomes an empty list here, which turns off touch and drawing; the library
        // rejects null data with a NullPointerException.
        this.data = data == null ? new ArrayList() : data;
        if (selectedPosition >= this.data.size()) {
            selectedPosition = Math.max(0, this.data.size() - 1);
        }
        scroller.forceFinished(true);
        scrollOffset = 0;
        invalidate();
    }

    public List getData() {
        return data;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public int getCurrentItemPosition() {
        return data.isEmpty() ? 0 : centerIndex();
    }

    public int getSelectedItemPosition() {
        return selectedPosition;
    }

    public void setSelectedItemPosition(int position) {
        setSelectedItemPosition(position, true);
    }

    /** Moves to position (clamped to the data); animated scrolls there, otherwise it jumps. */
    public void setSelectedItemPosition(int position, boolean animated) {
        if (data.isEmpty()) {
            selectedPosition = 0;
            return;
        }
        position = Math.max(0, Math.min(position, data.size() - 1));
        scroller.forceFinished(true);
        if (animated && getHeight() > 0) {
            int dy = (position - selectedPosition) * itemHeight() - scrollOffset;
            scroller.startScroll(0, scrollOffset, 0, dy);
        } else {
            selectedPosition = position;
            scrollOffset = 0;
        }
        invalidate();
    }

    private int itemHeight() {
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.max(1, h / VISIBLE_ITEMS);
    }

    private int wrap(int index) {
        int n = data.size();
        return ((index % n) + n) % n;
    }

    /** The item at the centre while scrolling: the anchor moved by whole items of scrollOffset. */
    private int centerIndex() {
        int index = selectedPosition + Math.round(scrollOffset / (float) itemHeight());
        return cyclic ? wrap(index) : Math.max(0, Math.min(index, data.size() - 1));
    }

    private int minOffset() {
        return cyclic ? Integer.MIN_VALUE / 4 : -selectedPosition * itemHeight();
    }

    private int maxOffset() {
        return cyclic ? Integer.MAX_VALUE / 4 : (data.size() - 1 - selectedPosition) * itemHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wanted = (int) ((paint.getTextSize() * 1.8f) * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty() || !isEnabled()) {
            return false;
        }
        if (tracker == null) {
            tracker = VelocityTracker.obtain();
        }
        tracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollOffset += (int) (lastY - event.getY());
                scrollOffset = Math.max(minOffset(), Math.min(maxOffset(), scrollOffset));
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracker.computeCurrentVelocity(1000);
                int velocity = (int) -tracker.getYVelocity();
                tracker.recycle();
                tracker = null;
                int h = itemHeight();
                scroller.fling(0, scrollOffset, 0, velocity, 0, 0, minOffset(), maxOffset());
                // land exactly on an item
                int end = Math.round(scroller.getFinalY() / (float) h) * h;
                scroller.setFinalY(Math.max(minOffset(), Math.min(maxOffset(), end)));
                invalidate();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.isFinished()) {
            return;
        }
        scroller.computeScrollOffset();
        scrollOffset = scroller.getCurrY();
        if (scroller.isFinished()) {
            settle();
        }
        invalidate();
    }

    /** Makes the centre item the selection and reports it. */
    private void settle() {
        if (data.isEmpty()) {
            return;
        }
        selectedPosition = centerIndex();
        scrollOffset = 0;
        if (listener != null) {
            listener.onItemSelected(this, data.get(selectedPosition), selectedPosition);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data.isEmpty()) {
            return;
        }
        int h = itemHeight();
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float x = getWidth() / 2f;
        int half = VISIBLE_ITEMS / 2 + 1;
        int shift = Math.round(scrollOffset / (float) h);
        int rest = scrollOffset - shift * h;
        for (int i = -half; i <= half; i++) {
            int index = selectedPosition + shift + i;
            if (cyclic) {
                index = wrap(index);
            } else if (index < 0 || index >= data.size()) {
                continue;
            }
            float y = centerY + i * h - rest;
            float distance = Math.abs(y - centerY) / (h * (half + 1f));
            paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            // Items always fade with distance from the centre here, down to a fifth of full
            // opacity; the library fades them only when atmospheric mode is switched on.
            paint.setAlpha((int) (255 * Math.max(0.2f, 1 - distance)));
            canvas.drawText(String.valueOf(data.get(index)), x, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }
}
