/*
 * Routes touches on a span-aware text view through a GestureDetector built on first touch. A
 * confirmed single tap runs the ClickableSpan under the finger, or the quote handler's onClick
 * when there is no span. The up event of a double tap calls the handler's handleDoubleClick with
 * its info. Any press dismisses the current popup window, and a long press goes to the long-click
 * listener. The listeners are read when each event arrives, so the setters take effect even after
 * the detector exists.
 */
package com.baidu.hi.widget;

import android.content.Context;
import android.text.Layout;
import android.text.SpannedString;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.baidu.hi.common.chat.imgtextmix.SpanDrawableRefreshableTextView;
import com.baidu.hi.common.chat.listitemlonglistener.TextOnLongClick;
import com.baidu.hi.logic.PopWindowLogic;
import com.baidu.hi.utils.LogUtil;

import app.chat.click.ElriLorClickHandler;

public class ElriLorTextView extends SpanDrawableRefreshableTextView {

    public static final String TAG = "ElriLorTextView";
    public TextOnLongClick longClickListener;
    public ElriLorClickHandler quoteClickListener;
    public GestureDetector gestureDetector;

    public ElriLorTextView(Context context) {
        super(context);
    }

    public ElriLorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ElriLorTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // The detector is created lazily here rather than in the three constructors, so every
        // construction path gets the same listener.
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent event) {
                    LogUtil.d(TAG, "onSingleTapConfirmed");
                    CharSequence text = ElriLorTextView.this.getText();
                    // Only SpannedString text is hit-tested; for any other CharSequence the tap
                    // does nothing, and the quote handler is not called either.
                    if (!(text instanceof SpannedString)) {
                        return false;
                    }

                    SpannedString stringSpan = (SpannedString) text;

                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    // Turns view coordinates into layout coordinates by removing the total padding
                    // (padding plus compound drawables) and adding the scroll. For example, a tap
                    // at x=50 with 20 px total left padding and no scroll becomes x=30.
                    x -= getTotalPaddingLeft();
                    y -= getTotalPaddingTop();

                    x += getScrollX();
                    y += getScrollY();

                    Layout textLayout = ElriLorTextView.this.getLayout();
                    int line = textLayout.getLineForVertical(y);
                    int offset = textLayout.getOffsetForHorizontal(line, x);
                    int left = (int) textLayout.getPrimaryHorizontal(offset);

                    // getOffsetForHorizontal gives the nearest offset, which can be the boundary
                    // to the right of the tap. For a character spanning 28..36, a tap at 30 may
                    // yield the offset whose left edge is 36 (>30), so the code steps back to the
                    // character actually touched.
                    if (left > x) {
                        offset = textLayout.getOffsetToLeftOf(offset);
                    }

                    // A zero-width range returns the spans covering that point; when several
                    // overlap, only the first one is clicked.
                    ClickableSpan[] click = stringSpan.getSpans(offset, offset, ClickableSpan.class);
                    if (click.length == 0) {
                        if (quoteClickListener != null) {
                            quoteClickListener.onClick(ElriLorTextView.this);
                        }

                    } else {
                        click[0].onClick(ElriLorTextView.this);
                    }
                    return true;
                }

                @Override
                public boolean onDoubleTapEvent(MotionEvent e) {
                    LogUtil.d(TAG, "onDoubleTapEvent");
                    // onDoubleTapEvent fires for the down, move and up events of the second tap,
                    // so acting only on ACTION_UP runs the double-click once.
                    if (quoteClickListener != null && e.getActionMasked() == MotionEvent.ACTION_UP) {
                        quoteClickListener.handleDoubleClick(quoteClickListener.info);
                    }
                    return true;
                }

                @Override
                public boolean onDown(MotionEvent e) {
                    LogUtil.d(TAG, "onDown");
                    PopWindowLogic.getInstance().dismissCurrentPopWindow();
                    // Returning true from onDown makes the detector report the down as handled, so
                    // this view keeps receiving the rest of the gesture.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    LogUtil.d(TAG, "onLongPress");
                    if (longClickListener != null) {
                        longClickListener.onLongClick(ElriLorTextView.this);
                    }
                }

            });
        }
        // Events the detector consumes skip TextView's own touch handling; super sees only those
        // it declines.
        if (gestureDetector.onTouchEvent(motionEvent)) {
            return true;
        }
        return super.onTouchEvent(motionEvent);
    }


    public void setTextOnLongClickListener(TextOnLongClick listener) {
        this.longClickListener = listener;
    }

    public void setElriLorOnClickListener(ElriLorClickHandler listener) {
        this.quoteClickListener = listener;
    }

    public ElriLorClickHandler getElriLorOnClickListener() {
        return this.quoteClickListener;
    }


}
