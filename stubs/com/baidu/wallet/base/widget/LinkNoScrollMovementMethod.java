// Stand-in for com.baidu.wallet.base.widget.LinkNoScrollMovementMethod (wallet SDK): lets links in a
// text be tapped without the text scrolling.
package com.baidu.wallet.base.widget;

public class LinkNoScrollMovementMethod extends android.text.method.LinkMovementMethod {
    @Override
    public boolean onTouchEvent(android.widget.TextView widget, android.text.Spannable buffer, android.view.MotionEvent event) {
        int x = widget.getScrollX();
        int y = widget.getScrollY();
        boolean handled = super.onTouchEvent(widget, buffer, event);
        widget.scrollTo(x, y);
        return handled;
    }
}
