/*
 * Draws a vertical list of adapter strings with the current item centred between two grey lines,
 * and turns vertical drags into a change of that item. Touch moves add to offset. On release,
 * settle() rounds offset to whole rows, commits them through setCurrentItem, which tells the
 * listeners, and starts a Scroller that carries the leftover fraction back to zero; computeScroll
 * copies it into offset frame by frame. onDraw places the rows from currentItem plus offset, so
 * those two fields are the state that drawing, touching and settling share. The row height from
 * the font metrics is used for measuring, drawing and snapping alike.
 */
package com.baidu.hi.task.views.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import wheel.ArrayWheelAdapter;
import wheel.WheelChangingListener;

/**
 * 滚轮选择器：竖向显示若干项，中间一项为当前项；拖动后停在最近的一项上，可循环滚动。
 */
public class WheelView extends View {

    /** Items shown at once; the middle one is the current item. */
    private static final int VISIBLE_ITEMS = 5;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final List<WheelChangingListener> changingListeners = new ArrayList<>();
    /**
     * Not final because setInterpolator swaps in a new Scroller.
     */
    private Scroller scroller;
    private ArrayWheelAdapter adapter;
    private boolean cyclic;
    private int currentItem;
    /** Pixels the items are dragged away from the current item (positive: towards later items). */
    private float offset;
    private float lastY;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; while it is set, computeScroll
     * leaves offset alone, so a held finger keeps its drag.
     */
    private boolean dragging;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        textPaint.setTextSize(18 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(density);
        scroller = new Scroller(context, new DecelerateInterpolator());
    }

    public void setAdapter(ArrayWheelAdapter adapter) {
        this.adapter = adapter;
        // The new list may be shorter, so the current item is kept inside it.
        currentItem = Math.max(0, Math.min(currentItem, itemsCount() - 1));
        offset = 0;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    /** The interpolator of the settling scroll after a drag. */
    public void setInterpolator(Interpolator interpolator) {
        // Stopping the old scroller first means the new one starts idle, so the next computeScroll
        // while not dragging just clears offset.
        scroller.forceFinished(true);
        scroller = new Scroller(getContext(), interpolator);
    }

    public void addChangingListener(WheelChangingListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** The text of the current item, or null without items. */
    public String getCurrentItemValue() {
        return itemsCount() == 0 ? null : adapter.getItem(currentItem);
    }

    /** Selects the item (wrapped round on a cyclic wheel, else kept in range); listeners hear of a change. */
    public void setCurrentItem(int index) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        // With 5 items, a cyclic wheel maps -1 to 4 and 7 to 2, while a plain wheel clamps 7 to 4
        // and -1 to 0.
        int item = cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(index, count - 1));
        // Listeners run only on a real change, but the view is redrawn either way, for example
        // after a settle that kept the same item.
        if (item != currentItem) {
            int old = currentItem;
            currentItem = item;
            for (WheelChangingListener listener : changingListeners) {
                listener.onChanged(this, old, item);
            }
        }
        invalidate();
    }

    private int itemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private float itemHeight() {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Each row is the font's ascent-to-descent height times 1.8, which leaves a gap between
        // texts.
        return (fm.descent - fm.ascent) * 1.8f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wanted height is five rows plus padding; resolveSize lets an exact or smaller parent
        // limit win.
        int height = (int) (itemHeight() * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = itemsCount();
        float h = itemHeight();
        float centerY = getHeight() / 2f;
        // The selection lines are drawn even when there are no items to show.
        canvas.drawLine(0, centerY - h / 2, getWidth(), centerY - h / 2, linePaint);
        canvas.drawLine(0, centerY + h / 2, getWidth(), centerY + h / 2, linePaint);
        if (count == 0) {
            return;
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Offset splits into whole rows and a remainder within half a row: with h=50 and offset
        // 130, shift is 3 and rest is -20, so row currentItem+3 is drawn 20 px below the centre.
        int shift = Math.round(offset / h);
        float rest = offset - shift * h;
        // Runs from -3 to 3, one row more than visible on each side, so half-shown rows at the
        // edges appear during a drag.
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int index = currentItem + shift + i;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            float y = centerY + i * h - rest;
            // Items fade with their distance from the middle.
            float distance = Math.min(1f, Math.abs(y - centerY) / (h * (VISIBLE_ITEMS / 2f + 0.5f)));
            textPaint.setColor(Color.argb((int) (255 * (1 - distance * 0.8f)), 0, 0, 0));
            // Subtracting half of ascent plus descent puts the text's vertical middle on y.
            canvas.drawText(adapter.getItem(index), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (itemsCount() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops any settle in progress, so the finger picks up from the current offset.
                scroller.forceFinished(true);
                dragging = true;
                lastY = event.getY();
                // Keeps a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up lowers Y and so raises offset, towards later items.
                offset += lastY - event.getY();
                lastY = event.getY();
                limitOffset();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                settle();
                // Each release counts as a click, so click listeners and accessibility see it.
                performClick();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** A non-cyclic wheel cannot be dragged past its first or last item. */
    private void limitOffset() {
        if (!cyclic) {
            float h = itemHeight();
            // With 10 items, currentItem 2 and h=50, offset stays within -100 to 350.
            offset = Math.max(-currentItem * h, Math.min(offset, (itemsCount() - 1 - currentItem) * h));
        }
    }

    /** Takes the nearest item as current and scrolls the rest of the way to it. */
    private void settle() {
        float h = itemHeight();
        // With h=50 and offset 70, the current item moves on by one, offset becomes 20, and the
        // scroller runs it from 20 to 0 in 300 ms.
        int shift = Math.round(offset / h);
        float rest = offset - shift * h;
        setCurrentItem(currentItem + shift);
        offset = rest;
        scroller.startScroll(0, (int) rest, 0, (int) -rest, 300);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            offset = scroller.getCurrY();
            invalidate();
        } else if (!dragging && offset != 0) {
            offset = 0;
            invalidate();
        }
    }
}
