/*
 * Turns a long press into a highlighted range of the text. The gesture detector sends long presses
 * to startSelecting, and sends taps to stopSelecting while a selection is on. startSelecting takes
 * the range from the callback or from the letters and digits around the touched character, and
 * select applies one shared background span. startSelect and endSelect hold the range while
 * selecting is true and are -1 otherwise. The rectangle methods read them to place the menu and
 * handles, and stopSelecting clears span and offsets before it reports the string.
 */
package com.baidu.hi.widget.selectedview;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.baidu.hi.widget.selectedview.Interface.ISelectable;

import app.selectable.SelectionCallback;

/**
 * A TextView of a card whose text can be selected with a long press: the word under the finger
 * (or what the SelectionCallback proposes) is highlighted, the callback hears of it and shows its
 * menu; a tap ends the selection. The handles come from the delegate set with initSelectDelegate.
 */
public class PSelectableTextViewWrapper extends AppCompatTextView implements ISelectable {
    /**
     * Packed ARGB colour of the highlight; the top byte is its alpha.
     */
    public static final int SELECTION_COLOR = 0x6633B5E5;

    /**
     * One span object for the whole view, so removeSpan can find and drop the previous highlight
     * before a new one is set.
     */
    public final BackgroundColorSpan selectionSpan = new BackgroundColorSpan(SELECTION_COLOR);
    public final GestureDetector gestureDetector;
    @Nullable
    public SelectionCallback selectionCallback;
    @Nullable
    public FrameLayoutSelectHandleDelegate selectDelegate;
    /**
     * Start (inclusive) and end (exclusive) of the highlight; -1 means no selection, which
     * getSelectedTextRect and lineRect answer with null.
     */
    public int startSelect = -1;
    public int endSelect = -1;
    public boolean selecting;

    public PSelectableTextViewWrapper(Context context) {
        this(context, null);
    }

    public PSelectableTextViewWrapper(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public PSelectableTextViewWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event makes onTouchEvent return true, so the view keeps
                // receiving the later events of the gesture.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                startSelecting(e.getX(), e.getY());
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Only a tap during a selection counts as handled; otherwise the result rests on
                // the TextView's own handling.
                if (selecting) {
                    stopSelecting();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Sets the text as it is, ending a selection that may be under way.
     */
    public void setTextSimple(CharSequence text) {
        // Ending first clears the span and offsets, which would otherwise refer to the old text.
        if (selecting) {
            stopSelecting();
        }
        setText(text);
    }

    public void initSelectDelegate(FrameLayoutSelectHandleDelegate delegate) {
        selectDelegate = delegate;
    }

    public void setSelectableTextWrapperListener(@Nullable SelectionCallback callback) {
        selectionCallback = callback;
    }

    public boolean inSelectionMode() {
        return selecting;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event before the TextView does, and the event counts as consumed
        // if either used it.
        boolean handled = gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event) || handled;
    }

    private int offsetAt(Layout layout, float x, float y) {
        // Touch coordinates include the padding while the layout's do not, so the total padding is
        // taken off first.
        int line = layout.getLineForVertical((int) (y - getTotalPaddingTop()));
        return layout.getOffsetForHorizontal(line, x - getTotalPaddingLeft());
    }

    public void startSelecting(float x, float y) {
        CharSequence text = getText();
        Layout layout = getLayout();
        if (text == null || text.length() == 0 || layout == null) {
            return;
        }
        int start;
        int end;
        // A Point from the callback is read as start in x and end in y; select orders them, so
        // reversed values still work.
        Point proposed = selectionCallback == null ? null : selectionCallback.getOffsetForPoint(this, layout, x, y);
        if (proposed != null) {
            start = proposed.x;
            end = proposed.y;
        } else {
            // The clamp keeps charAt in range when the touch lies past the last character.
            // Example: in "ab cd" a press on d gives offset 4; start walks back to 3 and end
            // forward to 5, selecting "cd".
            int offset = Math.min(offsetAt(layout, x, y), text.length() - 1);
            start = offset;
            end = offset;
            while (start > 0 && Character.isLetterOrDigit(text.charAt(start - 1))) {
                start--;
            }
            while (end < text.length() && Character.isLetterOrDigit(text.charAt(end))) {
                end++;
            }
            // On a space or punctuation no word is found, so the single character under the finger
            // is taken.
            if (start == end) {
                end = Math.min(text.length(), start + 1);
            }
        }
        // No callback or a limit of zero or less means no cap; otherwise the range is cut from its
        // start, e.g. start 10, end 40, limit 20 gives end 30.
        int limit = selectionCallback == null ? 0 : selectionCallback.getSelectionLimit();
        if (limit > 0 && end - start > limit) {
            end = start + limit;
        }
        selecting = true;
        select(start, end);
        if (selectionCallback != null) {
            // The callback gets the offsets as select clamped and ordered them, not the raw start
            // and end.
            selectionCallback.setSelection(this, startSelect, endSelect);
            Rect rect = getSelectedTextRect();
            // The third argument tells whether the whole text is selected; the menu sits at the
            // top centre of the selection, or at the touch point when no rectangle exists.
            selectionCallback.showSelectionMenu(this, getText().subSequence(startSelect, endSelect).toString(),
                    startSelect == 0 && endSelect == text.length(),
                    rect == null ? (int) x : rect.centerX(), rect == null ? (int) y : rect.top);
        }
    }

    private void select(int start, int end) {
        CharSequence text = getText();
        // Ordering and clamping keep the span inside the text whatever the caller passed.
        startSelect = Math.max(0, Math.min(start, end));
        endSelect = Math.min(text.length(), Math.max(start, end));
        // Plain text is wrapped and set back as spannable, so later calls find a Spannable and
        // change the span in place.
        Spannable spannable = text instanceof Spannable ? (Spannable) text : new SpannableString(text);
        spannable.removeSpan(selectionSpan);
        spannable.setSpan(selectionSpan, startSelect, endSelect, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (spannable != text) {
            setText(spannable, BufferType.SPANNABLE);
        }
    }

    public void stopSelecting() {
        if (!selecting) {
            return;
        }
        selecting = false;
        CharSequence text = getText();
        // The string is read before the offsets are reset; it falls back to empty when the stored
        // range no longer fits the text.
        String selected = startSelect >= 0 && endSelect <= text.length() && endSelect >= startSelect
                ? text.subSequence(startSelect, endSelect).toString() : "";
        if (text instanceof Spannable) {
            ((Spannable) text).removeSpan(selectionSpan);
        }
        startSelect = -1;
        endSelect = -1;
        if (selectDelegate != null) {
            selectDelegate.setCancelable(true);
        }
        if (selectionCallback != null) {
            selectionCallback.hideSelectionMenu(this);
            selectionCallback.onTextSelected(this, selected);
        }
    }

    @Nullable
    @Override
    public Rect getSelectedTextRect() {
        Layout layout = getLayout();
        if (layout == null || startSelect < 0) {
            return null;
        }
        int startLine = layout.getLineForOffset(startSelect);
        int endLine = layout.getLineForOffset(endSelect);
        // On one line the rectangle runs from the start to the end character; across lines it
        // takes the full layout width from the first line's top to the last line's bottom.
        int left = startLine == endLine ? (int) layout.getPrimaryHorizontal(startSelect) : 0;
        int right = startLine == endLine ? (int) layout.getPrimaryHorizontal(endSelect) : layout.getWidth();
        Rect rect = new Rect(left, layout.getLineTop(startLine), right, layout.getLineBottom(endLine));
        // Shifts layout coordinates into view coordinates, the reverse of offsetAt.
        rect.offset(getTotalPaddingLeft(), getTotalPaddingTop());
        return rect;
    }

    @Nullable
    @Override
    public Rect getStartLineSelectedTextRect() {
        return lineRect(startSelect);
    }

    @Nullable
    @Override
    public Rect getEndLineSelectedTextRect() {
        return lineRect(endSelect);
    }

    @Nullable
    private Rect lineRect(int offset) {
        Layout layout = getLayout();
        if (layout == null || offset < 0) {
            return null;
        }
        int line = layout.getLineForOffset(offset);
        int x = (int) layout.getPrimaryHorizontal(offset);
        // A zero-width rectangle at the offset's x, as tall as its line.
        Rect rect = new Rect(x, layout.getLineTop(line), x, layout.getLineBottom(line));
        rect.offset(getTotalPaddingLeft(), getTotalPaddingTop());
        return rect;
    }
}
