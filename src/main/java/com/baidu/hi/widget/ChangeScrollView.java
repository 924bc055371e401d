/*
 * A ScrollView that passes its new vertical offset to one optional listener after every scroll
 * change. The horizontal and old offsets are not forwarded.
 */
package com.baidu.hi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Description: 滑动监听
 */
public class ChangeScrollView extends ScrollView {

    public ScrollListener scrollListener;

    public ChangeScrollView(Context context) {
        super(context);
    }

    public ChangeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChangeScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        // Copied to a local so that the null check and the call use the same listener.
        ScrollListener listener = scrollListener;
        if (listener != null) {
            listener.onScrollY(y);
        }
    }

    /**
     * Replaces any earlier listener, and passing null stops the callbacks.
     */
    public void setOnScrollListener(ScrollListener listener){
        scrollListener = listener;
    }

    public interface ScrollListener {
        void onScrollY(int y);
    }
}
