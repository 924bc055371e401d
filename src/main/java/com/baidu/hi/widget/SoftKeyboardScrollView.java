package com.baidu.hi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 父type为ScrollView的布局，用来监听键盘状态
 */
public class SoftKeyboardScrollView extends ScrollView {

    /**
     * Callback for listening to events of the soft keyboard being shown, hidden
     * or stable.
     */
    public OnSoftKeyboardListener listener;

    /**
     * 软键盘监听回调接口，这个接口定义了三个方法。
     * 分别会在软键盘弹出、软键盘隐藏和软键盘高度不变的时候调用。
     */
    public interface OnSoftKeyboardListener {
        /**
         * Notification triggered when the soft keyboard is determined to have
         * show.
         */
        void onKeyboardShown();

        /**
         * Notification triggered when the soft keyboard is determined to have
         * hidden.
         */
        void onKeyboardHidden();

        /**
         * Notification triggered when the height of the soft keyboard has not
         * changed i.e. stable.
         */
        void onKeyboardStable();
    }

    public SoftKeyboardScrollView(Context contex, AttributeSet attrs) {
        super(contex, attrs);
    }

    public SoftKeyboardScrollView(Context context) {
        super(context);
    }

    /**
     * The listener is called before super.onMeasure, so it compares the previous pass's height
     * with the new proposal. On the first pass the measured height is 0, so any positive proposal
     * reports hidden. Every measure pass fires exactly one callback.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (listener != null) {
            int proposedHeight = View.MeasureSpec.getSize(heightMeasureSpec);
            final int actualHeight = getMeasuredHeight();
            //判断软键盘的状态
            if (actualHeight > proposedHeight) {
                // 当测量的高度大于建议的高度，键盘显示
                listener.onKeyboardShown();
            } else if (actualHeight < proposedHeight) {
                // 当测量的高度小于建议的高度，键盘隐藏
                listener.onKeyboardHidden();
            } else {
                //当测量的高度等于建议的高度，键盘稳定
                listener.onKeyboardStable();
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Register for callbacks on events to do with the soft keyboard.
     * 注册软键盘的回调
     */
    public final void setOnSoftKeyboardListener(OnSoftKeyboardListener listener) {
        // Only one listener is kept; null turns the callbacks off.
        this.listener = listener;
    }
}
