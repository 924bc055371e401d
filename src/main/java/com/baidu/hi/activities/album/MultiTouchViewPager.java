/*
 * A ViewPager that keeps track of whether a child has asked it not to intercept touches. While
 * more than one pointer is down and that request is active, it allows interception for the length
 * of one dispatch and then blocks interception again. Any exception thrown during dispatch is
 * logged, and the event is reported as not handled.
 */
package com.baidu.hi.activities.album;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.baidu.hi.utils.LogUtil;

public class MultiTouchViewPager extends ViewPager {
    public static final String TAG = "MultiTouchViewPager";
    public boolean multiTouchActive = false;

    public MultiTouchViewPager(Context context) {
        super(context);
    }

    public MultiTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        // multiTouchActive mirrors the last value passed to requestDisallowInterceptTouchEvent.
        // The call with false clears it, and the call with true after the dispatch sets it back.
        if (ev.getPointerCount() > 1 && multiTouchActive) {
            // 多指触摸时先允许拦截，分发后再禁止拦截
            requestDisallowInterceptTouchEvent(false);
            try {
                boolean result = super.dispatchTouchEvent(ev);
                // Interception is blocked again even after a normal dispatch, so the child keeps
                // its earlier request for later events.
                requestDisallowInterceptTouchEvent(true);
                return result;
            } catch (Exception e) {
                // Interception is restored on failure too, so an exception does not leave the
                // pager free to intercept the child's gesture.
                requestDisallowInterceptTouchEvent(true);
                LogUtil.e(TAG, "", e);
                return false;
            }
        } else {
            try {
                return super.dispatchTouchEvent(ev);
            } catch (Exception e) {
                LogUtil.e(TAG, "", e);
                return false;
            }
        }
    }

    /**
     * 在子元素的事件分发中只要该方法被调用并且参数设置为true，则ViewGroup的dispatchTouchEvent不会再执行onInterceptTouchEvent
     *
     * @param disallowIntercept 是否禁止拦截事件
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Recording the flag here means both the children's requests and the calls in
        // dispatchTouchEvent keep it in step with the real interception state.
        multiTouchActive = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }
}
