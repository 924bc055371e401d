/*
 * A layout that watches touches starting in a horizontal band edgeWidth wide and centred on the
 * screen. A drag there that is more vertical than horizontal and longer than 10dp is reported to
 * the ScrollListener with its distance from downY. The children are then cancelled and the event
 * consumed. Touches outside the band pass straight to the children, and scrollComplete fires once
 * per drag that began inside the band. resetOriginY lets the listener move the reference point in
 * the middle of a drag.
 */
package com.baidu.hi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;

import java.util.concurrent.atomic.AtomicBoolean;

public class CustomLinearLayout extends LinearLayout {
    public final static String TAG = "CustomLinearLayout";
    public final int edgeWidth = Utils.dpToPx(200f);
    public float downY;
    public float currentY;
    public float downX;
    public boolean originReset;
    public final AtomicBoolean dragging = new AtomicBoolean(false);
    public ScrollListener scrollListener;

    public CustomLinearLayout(Context context) {
        super(context);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                originReset = false;
                // For example, if the screen is 1080px and edgeWidth is 600px, the band is raw x
                // 240..840; a touch outside it never sets dragging.
                if (ev.getRawX() < (Utils.getScreenWidth(getContext()) - edgeWidth) / 2 || ev.getRawX() > (Utils.getScreenWidth(getContext()) + edgeWidth) / 2) {
                    return super.dispatchTouchEvent(ev);
                }
                dragging.set(true);
                if (scrollListener != null) {
                    scrollListener.scrollStart();
                }
                downY = ev.getY();
                downX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                //竖向移动距离大于横向且大于10dp时拦截
                if (dragging.get() && scrollListener != null &&
                        (Math.abs(ev.getY() - downY) > Math.abs(ev.getX() - downX)) &&
                        Math.abs(ev.getY() - downY) > Utils.dpToPx(10f)) {
                    // currentY is kept so that resetOriginY can rebase downY on the latest point.
                    // The distance passed is the total from downY, not the step since the last
                    // move, and isUp is always false here.
                    currentY = ev.getY();
                    scrollListener.scrolling(currentY - downY, false);
                    // The children get a cancel, so they drop any pressed state.
                    cancelChildren(ev);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // compareAndSet clears the flag and reports completion only once, and only for
                // drags that started in the band.
                if (dragging.compareAndSet(true, false)) {
                    if (scrollListener != null) {
                        scrollListener.scrollComplete();
                    }
                    LogUtil.d(TAG, "----Up----" + ((Math.abs(ev.getY() - downY) > Math.abs(ev.getX() - downX)) && (
                            Math.abs(ev.getY() - downY) > Utils.dpToPx(10f) || originReset)
                    ));
                    //竖向移动距离大于横向且大于10dp时消费事件
                    if ((Math.abs(ev.getY() - downY) > Math.abs(ev.getX() - downX)) &&
                            (Math.abs(ev.getY() - downY) > Utils.dpToPx(10f) || originReset)) {
                        // After resetOriginY, the release is consumed even within 10dp, as long as
                        // the vertical movement is larger than the horizontal.
                        cancelChildren(ev);
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Shifts the origin so later distances are measured from originY above the last point. For
     * example, currentY 500 and originY 40 give downY 460, so a move to 510 reports 50.
     */
    public void resetOriginY(float originY) {
        originReset = true;
        downY = currentY - originY;
    }

    public void setOnScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }

    /**
     * A copy of the event is sent as ACTION_CANCEL through the superclass, bypassing this
     * override, and is then recycled.
     */
    private void cancelChildren(MotionEvent ev) {
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    public interface ScrollListener {
        void scrollStart();

        void scrolling(float deltaY, boolean isUp);

        void scrollComplete();
    }
}
