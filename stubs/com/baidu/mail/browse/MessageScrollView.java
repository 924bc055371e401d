// Stand-in for com.baidu.mail.browse.MessageScrollView (mail module): a scroll view around a mail body
// that lets the inner web view take touches it can scroll itself.
package com.baidu.mail.browse;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class MessageScrollView extends ScrollView {
    private View inner;

    public MessageScrollView(Context context) {
        super(context);
    }

    public MessageScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInnerScrollableView(View view) {
        inner = view;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (inner != null && (inner.canScrollHorizontally(1) || inner.canScrollHorizontally(-1))) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
