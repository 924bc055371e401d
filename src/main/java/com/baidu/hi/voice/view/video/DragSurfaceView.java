/*
 * A SurfaceView the user can drag around the screen and tap. DOWN records both local and raw
 * coordinates of the finger. MOVE shifts the view by its local offset from that point once it
 * passes the touch slop, keeping it inside the screen. UP counts as a tap when the raw travel
 * stays under the slop, and then calls the listener set through setListener.
 */
package com.baidu.hi.voice.view.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;

import com.baidu.hi.utils.Utils;
import com.baidu.hi.voip.VoipContext;

public class DragSurfaceView extends SurfaceView {
    /**
     * Read once when the class loads, from the VoIP context rather than the view's own context.
     */
    public static final int touchSlop = ViewConfiguration.get(VoipContext.context).getScaledTouchSlop();

    public int left;
    public int top;
    public int right;
    public int bottom;
    public float downX;
    public float downY;
    public float downRawX;
    public float downRawY;
    /**
     * Taps arrive only through this field: onTouchEvent handles every event without calling super,
     * so a listener set with setOnClickListener is not called.
     */
    public View.OnClickListener clickListener;

    public DragSurfaceView(Context context) {
        super(context);
    }

    public DragSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        float xPosition;
        float yPosition;
        int rawX;
        int rawY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                xPosition = event.getX() - downX;
                yPosition = event.getY() - downY;
                // 移动偏差过小，不响应滑动事件
                if (Math.abs(xPosition)>touchSlop || Math.abs(yPosition)>touchSlop) {
                    // Example with screen width 1080 and view width 200 at left 100: an offset of
                    // -150 gives left -50, clamped to left 0 and right 200; an offset of 900 gives
                    // right 1200, clamped to right 1080 and left 880.
                    left = (int) (getLeft() + xPosition);
                    right = left + getMeasuredWidth();
                    top = (int) (getTop() + yPosition);
                    bottom = top + getMeasuredHeight();

                    if (left < 0) {
                        left = 0;
                        right = left + getMeasuredWidth();
                    } else if (right > Utils.getScreenWidth(getContext())) {
                        right = Utils.getScreenWidth(getContext());
                        left = right - getMeasuredWidth();
                    }
                    if (top < 0) {
                        top = 0;
                        bottom = top + getMeasuredHeight();
                    } else if (bottom > Utils.getScreenHeight(getContext())) {
                        bottom = Utils.getScreenHeight(getContext());
                        top = bottom - getMeasuredHeight();
                    }
                    // The measured size is unchanged, so layout here only changes the view's
                    // position.
                    layout(left, top, right, bottom);
                }
                // 使用layout后getLeft等方法值会重新计算并在之后赋值，所以不需要进行移动距离的赋值计算
                break;
            case MotionEvent.ACTION_UP:
                rawX = (int) event.getRawX();
                rawY = (int) event.getRawY();
                // 触发点击事件，但是要考虑抖动的可能
                if (Math.abs(rawX - downRawX) < touchSlop && Math.abs(rawY - downRawY) < touchSlop) {
                    if (clickListener != null) {
                        clickListener.onClick(this);
                    }
                }
                break;
            default:
                break;
        }
        // Returning true for every action keeps the MOVE and UP events of the gesture coming to
        // this view.
        return true;
    }

    public void setListener(final View.OnClickListener listener) {
        this.clickListener = listener;
    }
}
