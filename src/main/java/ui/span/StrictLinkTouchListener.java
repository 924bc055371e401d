/*
 * Touch listener that consumes a TextView's up event only when the touch lands on a ClickableSpan;
 * every other event is returned to the view.
 */
package ui.span;

import android.annotation.SuppressLint;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 严格验证是否点击到Link Span，只有点到链接时才消费事件。
 *
 * @see LinkTouchListener
 */
public class StrictLinkTouchListener implements View.OnTouchListener {

    public long downTime = 0;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_DOWN) {
            downTime = System.currentTimeMillis();
        }

        TextView widget = (TextView) v;
        CharSequence text = widget.getText();

        if (!(text instanceof Spanned)) {
            return false;
        }

        // Returning false for DOWN and MOVE passes them to the view's own onTouchEvent, so its
        // normal touch handling keeps running.
        if (action != MotionEvent.ACTION_UP) {
            return false;
        }

        final long outTouchTime = 300;
        // A press held over 300 ms is left to the view instead of being treated as a link tap.
        if (System.currentTimeMillis() - downTime > outTouchTime) {
            return false;
        }

        int x = (int) event.getX();
        int y = (int) event.getY();

        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();

        x += widget.getScrollX();
        y += widget.getScrollY();

        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);

        ClickableSpan[] link = ((Spanned) text).getSpans(off, off, ClickableSpan.class);
        if (link.length != 0) {
            ClickableSpan clickSpan = link[0];
            clickSpan.onClick(widget);
            // Only a hit consumes the UP; a miss returns false so the view can still perform its
            // normal click.
            return true;
        }
        return false;
    }
}
