/*
 * Touch listener for a TextView that handles only quick taps on a ClickableSpan. It records the
 * ACTION_DOWN time and acts on ACTION_UP. If the press lasted at most 300 ms and a span covers the
 * touched offset, it clicks the span and consumes the event. In every other case it returns false,
 * so the view's own click, long-click and selection handling still run.
 */
package com.baidu.hi.widget.textlink;

import android.annotation.SuppressLint;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class TextLinkViewOnTouchListener implements View.OnTouchListener {

    /** presses longer than this (ms) are not handled as clicks */
    private static final int CLICK_TIME = 300;

    public long lastTouchTime = 0;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(final View v, final MotionEvent me) {
        final int action = me.getAction();
        // Only ACTION_DOWN updates the timestamp that ACTION_UP measures against.
        if(action == MotionEvent.ACTION_DOWN){
            lastTouchTime = System.currentTimeMillis();
        }

        final TextView widget = (TextView) v;
        final CharSequence text = widget.getText();
        if (!(text instanceof Spanned)) {
            return false;
        }

        // Returning false for ACTION_DOWN lets the view's own onTouchEvent start its usual
        // long-press detection.
        if (action != MotionEvent.ACTION_UP) {
            return false; // 只有点击事件
        }

        // Down at 1000 and up at 1400 gives 400 ms. That is over 300, so the event is passed on
        // untouched.
        if(System.currentTimeMillis() - lastTouchTime > CLICK_TIME){
            return false; // 交给上层处理长按事件
        }

        int x = (int) me.getX();
        int y = (int) me.getY();
        // Converts view coordinates to layout coordinates by removing padding and adding scroll.
        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();
        x += widget.getScrollX();
        y += widget.getScrollY();
        final Layout layout = widget.getLayout();
        final int line = layout.getLineForVertical(y);
        final int off = layout.getOffsetForHorizontal(line, x);
        final Spanned buffer = (Spanned) text;
        final ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
        // Consuming the release after a span click keeps the view from also firing its own click.
        if (link.length != 0) {
            link[0].onClick(widget);
            return true;
        }
        return false;
    }

}
