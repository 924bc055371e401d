/*
 * A TextureView surface that turns touch events into per-pointer points for a TouchListener.
 * onSizeChanged records the view size, and onTouch divides each pointer's x and y by it, so points
 * reach the listener as fractions of the view, with pressure capped at 1. Down and up events
 * report only the pointer that changed, a move reports every pointer, and a cancel reports every
 * pointer as ACTION_UP. onTouch is a plain public method, not an override, so the host must pass
 * it each event. dispatchTouch drops points while no listener is set.
 */
package com.baidu.hi.voice.whiteboard.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TextureView;

/**
 * 白板-绘制面板
 */
public class WhiteBoardSurfaceView extends TextureView {

    public TouchListener touchListener;
    public int viewWidth;
    public int viewHeight;

    public WhiteBoardSurfaceView(Context context) {
        this(context, null);
    }

    public WhiteBoardSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WhiteBoardSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnWhiteBoardViewTouchListener(TouchListener listener) {
        this.touchListener = listener;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // These sizes are the divisors that onTouch uses to turn pixels into fractions.
        viewWidth = w;
        viewHeight = h;
    }

    public void onTouch(MotionEvent event) {
        int deviceId = event.getDeviceId();
        int pointerCount = event.getPointerCount();
        int action = event.getActionMasked();
        // A negative device id shifts down by one, so -1 becomes -2. Zero and positive ids pass
        // through unchanged.
        deviceId = deviceId < 0 ? deviceId - 1 : deviceId;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                // ACTION_DOWN and ACTION_UP involve a single pointer, so index 0 is used. For the
                // pointer variants, getActionIndex finds the pointer that went down or up.
                int index = (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) ? 0 : event.getActionIndex();
                int pointerId = event.getPointerId(index);
                // For example, x = 540 on a view 1080 wide gives 0.5.
                float x = event.getX(index) / viewWidth;
                float y = event.getY(index) / viewHeight;
                float pressure = event.getPressure(index);
                // Pressure above 1 is clamped, so 1.3 is sent as 1. The masked action is passed on
                // as is, so ACTION_POINTER_DOWN stays ACTION_POINTER_DOWN.
                dispatchTouch(deviceId, pointerId, action, x, y, pressure > 1 ? 1 : pressure);
                break;
            case MotionEvent.ACTION_MOVE:
                // Only the current position of each pointer is read; batched historical samples
                // are not sent.
                for (int i = 0; i < pointerCount; i++) {
                    int pointerId2 = event.getPointerId(i);
                    float x2 = event.getX(i) / viewWidth;
                    float y2 = event.getY(i) / viewHeight;
                    float pressure2 = event.getPressure(i);
                    dispatchTouch(deviceId, pointerId2, action, x2, y2, pressure2 > 1 ? 1 : pressure2);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                for (int i = 0; i < pointerCount; i++) {
                    int pointerId3 = event.getPointerId(i);
                    float x3 = event.getX(i) / viewWidth;
                    float y3 = event.getY(i) / viewHeight;
                    float pressure3 = event.getPressure(i);
                    // Each pointer is reported as ACTION_UP, so the listener sees a cancel end the
                    // same way as a normal lift.
                    dispatchTouch(deviceId, pointerId3, MotionEvent.ACTION_UP, x3, y3, pressure3 > 1 ? 1 : pressure3);
                }
                break;
        }
    }

    public final void dispatchTouch(
            final int deviceId,
            final int pointerId,
            final int touchEvent,
            final float x,
            final float y,
            final float pressure) {
        if (touchListener != null)
            touchListener.onPoint(deviceId, pointerId, touchEvent, x, y, pressure);
    }

    /**
     * 绘制面板触屏事件回调
     */
    public interface TouchListener {

        /**
         * 绘制面板触屏事件回调
         *
         * @param deviceId   设备index
         * @param pointerId  触屏Id
         * @param action     触屏Action
         * @param x          坐标x
         * @param y          坐标y
         * @param pressure   触屏压力
         */
        void onPoint(int deviceId, int pointerId, int action, float x, float y, float pressure);
    }
}
