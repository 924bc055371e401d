/*
 * Touch listener for a TextView holding spanned text. It times each press from ACTION_DOWN. On
 * release, it triggers a long click for presses over 300 ms. Otherwise it maps the touch point to
 * a character offset, clicks the first ClickableSpan there, or falls back to a plain view click.
 * For spanned text it consumes every event. For non-spanned text it returns false so the view
 * handles touches itself.
 */
package com.baidu.hi.widget.textlink;

import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class LinkMovementMethodWithoutScroll implements View.OnTouchListener {

    /** presses longer than this (ms) are handled as long clicks */
    private static final int CLICK_TIME = 300;

    /**
     * Set only on ACTION_DOWN and read on ACTION_UP. One instance should serve one view at a time.
     */
    public long lastTouchTime = 0;

    @Override
    public boolean onTouch(final View v, final MotionEvent me) {
        final int action = me.getAction();
        if(action == MotionEvent.ACTION_DOWN){
            lastTouchTime = System.currentTimeMillis();
        }

        // The listener must be attached to a TextView, or this cast throws.
        final TextView widget = (TextView) v;
        final CharSequence text = widget.getText();
        if (!(text instanceof Spanned)) {
            return false;
        }
        switch (action) {
            case MotionEvent.ACTION_UP:
                // A press from t=1000 to t=1350 lasts 350 ms, over 300, so it becomes a long
                // click. Release at t=1200 is treated as a tap.
                if(System.currentTimeMillis() - lastTouchTime > CLICK_TIME){
                    //time to display longClick process
                    v.performLongClick();
                    break;
                }
                int x = (int) me.getX();
                int y = (int) me.getY();
                // Converts view coordinates to layout coordinates by removing padding and adding
                // the current scroll.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();
                x += widget.getScrollX();
                y += widget.getScrollY();
                final Layout layout = widget.getLayout();
                final int line = layout.getLineForVertical(y);
                final int off = layout.getOffsetForHorizontal(line, x);
                final Spanned buffer = (Spanned) text;
                // A zero-length range at off returns every clickable span touching that offset.
                // Only the first is clicked.
                final ClickableSpan[] link = buffer.getSpans(off, off,
                        ClickableSpan.class);
                if (link.length != 0) {
                    link[0].onClick(widget);
                }else{
                    v.performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                break;
            default:
        }
        // Returning true keeps the view's own onTouchEvent from seeing these events. Clicks and
        // long clicks therefore come only from the calls above.
        return true;
    }

}
