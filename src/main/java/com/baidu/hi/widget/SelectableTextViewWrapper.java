/*
 * Wraps an AppCompatTextView that it creates itself, and layers text selection over it. Every
 * touch reaches dispatchTouchEvent first, which records its position and feeds the gesture
 * detector, even when the inner view or a link handles the event. A selection lives in startSelect
 * and endSelect and is shown by one BackgroundColorSpan. startSelecting, setSelection and
 * stopSelecting keep those offsets, the selecting flag and the static lastSelected in step and
 * notify the listener. The rect getters turn offsets into this view's coordinates for callers that
 * place things over the selection.
 */
package com.baidu.hi.widget;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.baidu.hi.widget.selectedview.Interface.ISelectable;
import com.baidu.hi.widget.selectedview.SelectableFrameLayout;

import java.lang.ref.WeakReference;

/**
 * The text of a chat message: a frame holding one TextView, whose text the user can select. The
 * selection (start to end offset) is shown highlighted and reported to the
 * SelectableTextWrapperListener; taps go to the OnTapListener. Only one wrapper selects at a time.
 */
public class SelectableTextViewWrapper extends SelectableFrameLayout implements ISelectable {
    public static final int SELECTION_COLOR = 0x6633B5E5;

    @Nullable
    public static WeakReference<SelectableTextViewWrapper> lastSelected;

    public final TextView textView;
    /**
     * One span instance per wrapper, so removeSpan finds exactly the highlight that setSelection
     * added.
     */
    public final BackgroundColorSpan selectionSpan = new BackgroundColorSpan(SELECTION_COLOR);
    public final GestureDetector gestureDetector;
    /**
     * Both are -1 when nothing is selected. After setSelection, 0 <= startSelect <= endSelect <=
     * text length.
     */
    public int startSelect = -1;
    public int endSelect = -1;
    /**
     * Set by bindPosition; here only toString reads it.
     */
    public int position = -1;
    public boolean selecting;
    /**
     * When true, every startSelecting takes the whole text, as startSelecting(true) does.
     */
    public boolean selectAllText;
    @Nullable
    public SelectableTextWrapperListener selectableTextWrapperListener;
    @Nullable
    public OnTapListener onTapListener;
    /**
     * Last touch point in this view's coordinates; startSelecting uses it as the point where a
     * selection begins.
     */
    public float lastTouchX;
    public float lastTouchY;

    /**
     * Taps on the text.
     */
    public interface OnTapListener {
        void onSingleTap(View v, SelectableTextViewWrapper selectableTextView);

        void onDoubleTap2(View v, SelectableTextViewWrapper selectableTextView);
    }

    /**
     * The course of a selection.
     */
    public interface SelectableTextWrapperListener {
        int getSelectionMode();

        /**
         * The selection to start with when the user starts selecting at (touchX, touchY), as
         * (start, end) offsets; null for the default.
         */
        @Nullable
        Point getInitialSelection(SelectableTextViewWrapper textViewWrapper, @Nullable Layout textLayout, float touchX, float touchY);

        void onSelectionStarted(SelectableTextViewWrapper textViewWrapper, int selectionStart, int selectionEnd);

        void onSelectionUpdated(SelectableTextViewWrapper selectableTextView);

        /**
         * @param plate the selection covers the whole text
         */
        void onSelectionChanged(SelectableTextViewWrapper textViewWrapper, String selectedText, boolean plate,
                                int selectionStart, int selectionEnd);

        void onSelectionStopped(SelectableTextViewWrapper textViewWrapper, String text);
    }

    /**
     * Follows links in the text, but not while the text of the view is being selected.
     */
    public static class SelectableLinkMovement extends LinkMovementMethod {
        public static SelectableLinkMovement instance;

        public static SelectableLinkMovement getInstance() {
            if (instance == null) {
                instance = new SelectableLinkMovement();
            }
            return instance;
        }

        /** Drops the shared instance when a chat closes; the next getInstance makes a new one. */
        public void reset() {
            instance = null;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            ViewGroup parent = widget.getParent() instanceof ViewGroup ? (ViewGroup) widget.getParent() : null;
            // While the wrapper is selecting, the movement method declines the event, so link
            // spans are not clicked.
            if (parent instanceof SelectableTextViewWrapper && ((SelectableTextViewWrapper) parent).inSelectionMode()) {
                return false;
            }
            return super.onTouchEvent(widget, buffer, event);
        }
    }

    public SelectableTextViewWrapper(Context context) {
        this(context, null);
    }

    public SelectableTextViewWrapper(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectableTextViewWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textView = new AppCompatTextView(context);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A tap during a selection only ends it, with the listener told, and is not
                // reported as a tap.
                if (selecting) {
                    stopSelecting(true);
                    return true;
                }
                // Taps on a link are left to the link's span.
                if (onTapListener != null && !isOnLink(e)) {
                    onTapListener.onSingleTap(SelectableTextViewWrapper.this, SelectableTextViewWrapper.this);
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double taps reach the listener even on links and during a selection.
                if (onTapListener != null) {
                    onTapListener.onDoubleTap2(SelectableTextViewWrapper.this, SelectableTextViewWrapper.this);
                    return true;
                }
                return false;
            }
        });
    }

    @Nullable
    public static WeakReference<SelectableTextViewWrapper> getLastSelectedTextViewWrapper() {
        return lastSelected;
    }

    /**
     * Ends the selection of whichever wrapper is selecting.
     */
    public static void stopSelectAction() {
        // Does nothing when no wrapper is selecting or the selecting one has been collected.
        SelectableTextViewWrapper wrapper = lastSelected == null ? null : lastSelected.get();
        if (wrapper != null) {
            wrapper.stopSelecting(true);
        }
    }

    public boolean isOnLink(MotionEvent e) {
        CharSequence text = textView.getText();
        Layout layout = textView.getLayout();
        if (!(text instanceof Spanned) || layout == null) {
            return false;
        }
        // The event is in this view's space; subtracting the inner view's position gives the inner
        // view's space, and offsetAt then moves into layout space.
        int offset = offsetAt(layout, e.getX() - textView.getLeft(), e.getY() - textView.getTop());
        return ((Spanned) text).getSpans(offset, offset, ClickableSpan.class).length > 0;
    }

    private int offsetAt(Layout layout, float x, float y) {
        // Takes coordinates relative to the inner TextView. Total padding includes compound
        // drawables, so the result lands in layout coordinates.
        int line = layout.getLineForVertical((int) (y - textView.getTotalPaddingTop()));
        return layout.getOffsetForHorizontal(line, x - textView.getTotalPaddingLeft());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        lastTouchX = ev.getX();
        lastTouchY = ev.getY();
        // The detector sees every event before the children, even events the inner view or its
        // links consume.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    // ---------------------------------------------------------------- the text

    public CharSequence getText() {
        return textView.getText();
    }

    public void setText(CharSequence text) {
        // The old offsets would not fit the new text, so the selection ends first, without telling
        // the listener.
        if (selecting) {
            stopSelecting(false);
        }
        textView.setText(text);
    }

    public void setTextSize(int unit, float size) {
        textView.setTextSize(unit, size);
    }

    public void setTextSize(float size) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setGravity(int gravity) {
        textView.setGravity(gravity);
    }

    public void setHighlightColor(int color) {
        textView.setHighlightColor(color);
    }

    public void setMovementMethod(MovementMethod movement) {
        textView.setMovementMethod(movement);
    }

    /**
     * Sets a tag on the inner TextView, where the span click delegates look for it.
     */
    public void setTagForSelectableTextView(int key, Object tag) {
        textView.setTag(key, tag);
    }

    /**
     * With true, every selection started on this view takes the whole text.
     */
    public void setSelectAllText(boolean selectAllText) {
        this.selectAllText = selectAllText;
    }

    public void bindPosition(int position) {
        this.position = position;
    }

    public void setOnTapListener(@Nullable OnTapListener listener) {
        onTapListener = listener;
    }

    public void setSelectableTextWrapperListener(@Nullable SelectableTextWrapperListener listener) {
        selectableTextWrapperListener = listener;
    }

    @Nullable
    public SelectableTextWrapperListener getSelectableTextWrapperListener() {
        return selectableTextWrapperListener;
    }

    // ---------------------------------------------------------------- selection

    public boolean inSelectionMode() {
        return selecting;
    }

    public int getStartSelect() {
        return startSelect;
    }

    public int getEndSelect() {
        return endSelect;
    }

    /**
     * Starts a selection: the whole text with selectAll, else what the listener proposes for the last
     * touch point (the word under it when the listener has nothing).
     */
    public void startSelecting(boolean selectAll) {
        CharSequence text = textView.getText();
        // Empty text cannot be selected; the call returns with no state changed.
        if (text == null || text.length() == 0) {
            return;
        }
        SelectableTextViewWrapper other = lastSelected == null ? null : lastSelected.get();
        // Ends another wrapper's selection first, telling that wrapper's listener.
        if (other != null && other != this) {
            other.stopSelecting(true);
        }
        int start = 0;
        int end = text.length();
        if (!selectAll && !selectAllText) {
            Layout layout = textView.getLayout();
            float x = lastTouchX - textView.getLeft();
            float y = lastTouchY - textView.getTop();
            Point initial = selectableTextWrapperListener == null ? null
                    : selectableTextWrapperListener.getInitialSelection(this, layout, x, y);
            // The listener's Point carries start in x and end in y; setSelection orders and clamps
            // them later. With no proposal and no layout yet, the whole text stays selected.
            if (initial != null) {
                start = initial.x;
                end = initial.y;
            } else if (layout != null) {
                // Clamped to the last character, so a touch past the end of the text starts there.
                int offset = Math.min(offsetAt(layout, x, y), text.length() - 1);
                start = offset;
                end = offset;
                // Grows left and right over letters and digits. In "hi there", offset 4 grows to
                // 3..8, the word "there". Offset 2, the space, grows only left, to 0..2, "hi".
                while (start > 0 && Character.isLetterOrDigit(text.charAt(start - 1))) {
                    start--;
                }
                while (end < text.length() && Character.isLetterOrDigit(text.charAt(end))) {
                    end++;
                }
                // With no letter or digit on either side, one character is taken instead of an
                // empty range.
                if (start == end) {
                    end = Math.min(text.length(), start + 1);
                }
            }
        }
        // selecting must be true before setSelection, because setSelection notifies only while
        // selecting. The listener therefore hears the update and change before onSelectionStarted.
        selecting = true;
        lastSelected = new WeakReference<>(this);
        setSelection(start, end);
        if (selectableTextWrapperListener != null) {
            selectableTextWrapperListener.onSelectionStarted(this, startSelect, endSelect);
        }
    }

    /**
     * Moves the selection to start..end (clamped to the text) and tells the listener.
     */
    public void setSelection(int start, int end) {
        CharSequence text = textView.getText();
        int length = text == null ? 0 : text.length();
        // Orders and clamps the range: setSelection(10, 4) on text of length 8 stores 4..8.
        startSelect = Math.max(0, Math.min(start, end));
        endSelect = Math.min(length, Math.max(start, end));
        // Text that is not Spannable is copied into a SpannableString and set back as a spannable
        // buffer, so the span can be attached.
        Spannable spannable = text instanceof Spannable ? (Spannable) text : new SpannableString(text);
        spannable.removeSpan(selectionSpan);
        // An empty range removes the highlight without adding a new one.
        if (endSelect > startSelect) {
            spannable.setSpan(selectionSpan, startSelect, endSelect, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (spannable != text) {
            textView.setText(spannable, TextView.BufferType.SPANNABLE);
        }
        if (selectableTextWrapperListener != null && selecting) {
            selectableTextWrapperListener.onSelectionUpdated(this);
            selectableTextWrapperListener.onSelectionChanged(this, getSelectedText(),
                    startSelect == 0 && endSelect == length, startSelect, endSelect);
        }
    }

    /**
     * Ends the selection; with notify the listener hears of it.
     */
    public void stopSelecting(boolean notify) {
        if (!selecting) {
            return;
        }
        // Read before the offsets are cleared, so the listener gets the text that was selected.
        String selected = getSelectedText();
        selecting = false;
        CharSequence text = textView.getText();
        if (text instanceof Spannable) {
            ((Spannable) text).removeSpan(selectionSpan);
            // Also drops the framework's own selection on the spannable, not only the highlight.
            Selection.removeSelection((Spannable) text);
        }
        startSelect = -1;
        endSelect = -1;
        // The static is cleared only while it still names this wrapper, so a newer selection
        // elsewhere is kept.
        if (lastSelected != null && lastSelected.get() == this) {
            lastSelected = null;
        }
        if (notify && selectableTextWrapperListener != null) {
            selectableTextWrapperListener.onSelectionStopped(this, selected);
        }
    }

    @Nullable
    public CharSequence getSelectedCharSequence() {
        CharSequence text = textView.getText();
        // Null with no selection (offsets of -1) or with offsets beyond the current text.
        if (text == null || startSelect < 0 || endSelect > text.length() || endSelect < startSelect) {
            return null;
        }
        return text.subSequence(startSelect, endSelect);
    }

    @Nullable
    public String getSelectedText() {
        CharSequence selected = getSelectedCharSequence();
        return selected == null ? null : selected.toString();
    }

    /**
     * The rectangle, in the coordinates of this view, that the selection covers; null without one.
     */
    @Nullable
    @Override
    public Rect getSelectedTextRect() {
        Layout layout = textView.getLayout();
        if (layout == null || startSelect < 0 || endSelect < startSelect) {
            return null;
        }
        int startLine = layout.getLineForOffset(startSelect);
        int endLine = layout.getLineForOffset(endSelect);
        // On one line the rect runs from the start offset to the end offset; across several lines
        // it takes the full layout width. It is then moved from layout space into this view's
        // space.
        int left = startLine == endLine ? (int) layout.getPrimaryHorizontal(startSelect) : 0;
        int right = startLine == endLine ? (int) layout.getPrimaryHorizontal(endSelect) : layout.getWidth();
        Rect rect = new Rect(left, layout.getLineTop(startLine), right, layout.getLineBottom(endLine));
        rect.offset(textView.getLeft() + textView.getTotalPaddingLeft(), textView.getTop() + textView.getTotalPaddingTop());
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
        Layout layout = textView.getLayout();
        if (layout == null || offset < 0) {
            return null;
        }
        int line = layout.getLineForOffset(offset);
        // A zero-width rect at the offset's x, as tall as the offset's line, in this view's
        // coordinates.
        int x = (int) layout.getPrimaryHorizontal(offset);
        Rect rect = new Rect(x, layout.getLineTop(line), x, layout.getLineBottom(line));
        rect.offset(textView.getLeft() + textView.getTotalPaddingLeft(), textView.getTop() + textView.getTotalPaddingTop());
        return rect;
    }

    @Override
    protected void onDetachedFromWindow() {
        // A detached wrapper ends its selection and tells the listener, which also clears
        // lastSelected if it pointed here.
        stopSelecting(true);
        super.onDetachedFromWindow();
    }

    @NonNull
    @Override
    public String toString() {
        return "SelectableTextViewWrapper{position=" + position + ", select=" + startSelect + ".." + endSelect + '}';
    }
}
