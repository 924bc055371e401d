/*
 * Reports when a ScrollView changes between idle, touch scrolling and flinging, and passes every
 * scroll position change to one listener. A touch down seen while intercepting sets isTouched, and
 * touch up or cancel clears it. Scroll changes then choose touch-scroll or fling, and a
 * main-thread handler polls scrollY every 80ms to decide when movement has stopped and report
 * idle. setScrollState notifies only on an actual change.
 */
package com.baidu.hi.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.baidu.hi.utils.LogUtil;

import org.jetbrains.annotations.NotNull;

/**
 * 可监听 {@link OnScrollListener#SCROLL_STATE_TOUCH_SCROLL} 状态
 */
public class ObservableScrollView extends ScrollView {
    public static final String TAG = "ObservableScrollView";
    public static final int MSG_CHECK_SCROLL = 1;
    public static final int DELAY_MILLIS = 80; // 在 80ms 以内的静止都算是 idle

    public final Handler scrollHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        // lastY holds the position from the previous poll, and Integer.MIN_VALUE means no poll
        // yet, so the first poll after a reset always reschedules. Idle is reported only when a
        // poll finds the view untouched and unmoved. For example, a fling that stops at y=500
        // reads 500 at one poll and again 80ms later, and only then goes idle.
        public int lastY = Integer.MIN_VALUE;

        @Override
        public boolean handleMessage(@NotNull Message msg) {
            if (msg.what == MSG_CHECK_SCROLL) {
                int y = getScrollY();
                LogUtil.d(TAG, "handleMessage, lastY = " + lastY + ", y = " + y);
                if (isTouched || lastY != y) {
                    lastY = y;
                    scheduleScrollCheck();
                } else {
                    lastY = Integer.MIN_VALUE;
                    setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
                }
                return true;
            }
            return false;
        }
    });
    public OnScrollListener onScrollListener;
    public boolean isTouched = false;
    public int scrollState = OnScrollListener.SCROLL_STATE_IDLE;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public final void updateTouchState(MotionEvent ev) {
        // 获取触摸事件拦截
        int action = ev.getAction();
        // Only ACTION_DOWN matters here; it arrives through onInterceptTouchEvent before children
        // handle the gesture.
        if (action == MotionEvent.ACTION_DOWN) {
            LogUtil.d(TAG, "handleEvent, action = " + ev.getAction());
            isTouched = true;
        }
    }

    public final void onTouchEnd(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            LogUtil.d(TAG, "handleEvent, action = " + ev.getAction());
            isTouched = false;
            // After the finger lifts, the view may still fling, so idle is decided by polling
            // rather than reported here.
            scheduleScrollCheck();
        }
    }

    public void scheduleScrollCheck() {
        // Dropping the pending check first keeps only one check queued, due 80ms after the latest
        // call, so a fling that keeps scrolling keeps pushing it back.
        scrollHandler.removeMessages(MSG_CHECK_SCROLL);
        scrollHandler.sendEmptyMessageDelayed(MSG_CHECK_SCROLL, DELAY_MILLIS);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        onTouchEnd(ev);
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        updateTouchState(ev);
        return super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        LogUtil.d(TAG, String.format("onScrollChanged, isTouched = %s, l: %d --> %d, t: %d --> %d", isTouched, oldl, l, oldt, t));

        // While touched, scrolling counts as touch-scroll; otherwise it counts as fling, and each
        // step restarts the idle check.
        if (isTouched) {
            setScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        } else {
            setScrollState(OnScrollListener.SCROLL_STATE_FLING);
            scheduleScrollCheck();
        }

        if (onScrollListener != null) {
            onScrollListener.onScrolled(this, isTouched, l, t, oldl, oldt);
        }
    }

    @SuppressLint("DefaultLocale")
    public void setScrollState(int state) {
        // Repeated states are dropped so the listener hears each transition once.
        if (scrollState == state) {
            return;
        }

        LogUtil.d(TAG, String.format("---- onScrollStateChanged, state: %d --> %d", scrollState, state));
        scrollState = state;
        if (onScrollListener != null) {
            onScrollListener.onScrollStateChanged(this, state);
        }
    }

    public interface OnScrollListener {
        int SCROLL_STATE_IDLE = 0;
        int SCROLL_STATE_TOUCH_SCROLL = 1;
        int SCROLL_STATE_FLING = 2;

        /**
         * 当滚动状态改变时调用
         *
         * @param view     控件
         * @param newState 新的滚动状态
         */
        void onScrollStateChanged(ObservableScrollView view, int newState);

        /**
         * 当滚动发生时调用
         *
         * @param view       控件
         * @param isTouched  是否是被触摸滚动
         * @param dx         当前水平滚动位置
         * @param dy         当前垂直滚动位置
         * @param lastDx     上次水平滚动位置
         * @param lastDy     上次垂直滚动位置
         */
        void onScrolled(ObservableScrollView view, boolean isTouched, int dx, int dy, int lastDx, int lastDy);
    }
}
