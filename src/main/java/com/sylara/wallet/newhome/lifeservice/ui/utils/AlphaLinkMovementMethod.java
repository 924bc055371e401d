/*
 * Highlights the ClickableSpan under a finger in a TextView. Each touch is mapped to a character
 * offset, and the link there gets the pressed colour on down and move. It gets the normal colour
 * back on up, on cancel, or when the finger leaves it, and its onClick runs only on up. The link
 * and point from the last down or move are kept between events so that link can be painted back.
 */
package com.sylara.wallet.newhome.lifeservice.ui.utils;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.annotation.ColorInt;

public class AlphaLinkMovementMethod extends LinkMovementMethod {
    /**
     * Last recorded touch point in layout coordinates; it is reset to 0,0 whenever mLink is
     * cleared.
     */
    private int oldX;
    private int oldY;
    /**
     * Link last painted with the pressed colour, kept so a later event can restore its normal
     * colour; null when nothing is pressed.
     */
    private ClickableSpan mLink;
    private int mNormalColor;
    private int mPressedColor;
    
    public AlphaLinkMovementMethod(@ColorInt int normal, @ColorInt int pressed) {
        mNormalColor = normal;
        mPressedColor = pressed;
    }
     @Override
     public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_CANCEL) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Moves the point into layout coordinates: a touch at x=50 with 10 px of left padding
            // and scrollX 20 gives 50-10+20=60.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // The empty range off..off yields the spans covering that single offset; only the
            // first one found is used.
            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    // If the finger ended away from its last recorded point, the remembered link
                    // is painted back first, because it may be a different link from the one under
                    // the finger now.
                    if (oldY != y || oldX != x) {
                        if (mLink != null) {
                            buffer.setSpan(new ForegroundColorSpan(mNormalColor), buffer.getSpanStart(mLink), buffer.getSpanEnd(mLink),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                    buffer.setSpan(new ForegroundColorSpan(mNormalColor), buffer.getSpanStart(link[0]),
                                buffer.getSpanEnd(link[0]), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    Selection.removeSelection(buffer);
                    // onClick runs only here, on up over a link, after the link's colour and the
                    // selection have been reset.
                    link[0].onClick(widget);
                    mLink = null;
                    oldX = 0;
                    oldY = 0;
                } else if (action == MotionEvent.ACTION_DOWN) {
                    buffer.setSpan(new ForegroundColorSpan(mPressedColor), buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
                    mLink = link[0];
                    oldX = x;
                    oldY = y;
                } else if (action == MotionEvent.ACTION_MOVE) {
                    // A move to a new point passes the pressed colour from the stored link to the
                    // one under the finger and drops the selection set on down.
                    if (oldY != y || oldX != x) {
                        if (mLink != null) {
                            buffer.setSpan(new ForegroundColorSpan(mNormalColor), buffer.getSpanStart(mLink),
                                    buffer.getSpanEnd(mLink), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        mLink = link[0];
                        oldX = x;
                        oldY = y;
                        buffer.setSpan(new ForegroundColorSpan(mPressedColor), buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        Selection.removeSelection(buffer);
                    }
                } else if (action == MotionEvent.ACTION_CANCEL) {
                    // Same restoring and reset as on up, but onClick is never called.
                    if (oldX != x || oldY != y) {
                        if (mLink != null) {
                            buffer.setSpan(new ForegroundColorSpan(mNormalColor), buffer.getSpanStart(mLink), buffer.getSpanEnd(mLink),
                                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                    buffer.setSpan(new ForegroundColorSpan(mNormalColor), buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    Selection.removeSelection(buffer);
                    mLink = null;
                    oldX = 0;
                    oldY = 0;
                }
                return true;
            } else {
                // Off any link, the pressed link gets its normal colour back and the state resets;
                // the selection is cleared either way.
                if (mLink != null) {
                    buffer.setSpan(new ForegroundColorSpan(mNormalColor), buffer.getSpanStart(mLink), buffer.getSpanEnd(mLink),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mLink = null;
                    oldX = 0;
                    oldY = 0;
                }
                Selection.removeSelection(buffer);
            }
        }
        // Off a link or for any other action the result is false, and the superclass handling is
        // not used.
        return false;
    }
}
