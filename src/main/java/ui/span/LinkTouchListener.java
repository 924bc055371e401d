/*
 * Touch listener for a TextView that resolves an up event to the character under the finger and
 * dispatches the click itself.
 */
package ui.span;

import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 抬起时直接回调点击到的 {@link ClickableSpan}，未点到链接则执行普通点击；
 * 按下超过300ms视为长按。
 */
public class LinkTouchListener implements View.OnTouchListener {

    /**
     * Set on each ACTION_DOWN and read on the following UP. An UP with no earlier DOWN compares
     * against 0 and therefore always counts as a long press.
     */
    public long downTime = 0;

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

        // Consumes every non-UP event, so the view's own onTouchEvent never sees them and its
        // built-in click handling is replaced by this method.
        if (action != MotionEvent.ACTION_UP) {
            return true;
        }

        final long outTouchTime = 300;
        if (System.currentTimeMillis() - downTime > outTouchTime) {
            v.performLongClick();
            return true;
        }

        int x = (int) event.getX();
        int y = (int) event.getY();

        // Converts view coordinates to layout coordinates: padding is removed first, then scroll
        // is added, so scrolled text still maps to the right character.
        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();

        x += widget.getScrollX();
        y += widget.getScrollY();

        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);

        // A zero-length range at off returns the spans covering that character; when several
        // overlap, only the first is clicked.
        ClickableSpan[] link = ((Spanned) text).getSpans(off, off, ClickableSpan.class);
        if (link.length != 0) {
            ClickableSpan clickSpan = link[0];
            clickSpan.onClick(widget);
        } else {
            v.performClick();

        }

        return true;
    }
}
