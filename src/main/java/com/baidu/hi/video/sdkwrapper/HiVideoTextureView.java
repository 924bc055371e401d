/*
 * Lets the user pinch-zoom and drag the WebRTC texture video view inside the box it was first laid
 * out in. onLayout records that size and box as the base. ScaleListener turns a running scale,
 * clamped between 1 and 3, into centered FrameLayout params, while TouchListener drags the view
 * and keepInBounds keeps the original box covered. Touches reach these listeners only after
 * setZoomable(true), each change is reported to the ZoomListener, and detaching turns zooming off.
 */
package com.baidu.hi.video.sdkwrapper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.hi.utils.LogUtil;

import org.webrtc.videoengine.VideoTextureView;

public class HiVideoTextureView extends VideoTextureView {
    public static final String TAG = "HiVideoTextureView";

    /**
     * Limits for the running zoom factor; 1 is the laid-out size, and 3 times it is the largest.
     */
    public static final float MIN_SCALE = 1f, MAX_SCALE = 3f;
    public final Context context;
    public boolean dragging, zoomable;
    public ScaleGestureDetector scaleDetector;
    /**
     * Base size from onLayout; onLayout treats both 0 and both 1 as unset, and no zoom is applied
     * while either scaled side works out to 0.
     */
    public float baseWidth = 0f, baseHeight = 0f;
    public float scale = 1f;
    /**
     * Original layout box edges, used by keepInBounds as the area a zoomed view must keep
     * covering.
     */
    public int layoutLeft, layoutRight, layoutTop, layoutBottom;
    public boolean zoomed;
    public int scaledWidth;
    public int scaledHeight;
    public ZoomListener listener;

    public class TouchListener implements OnTouchListener {

        /**
         * Offset between the view position and the raw touch point at ACTION_DOWN, added back on
         * each move so the view follows the finger.
         */
        public float downX, downY;

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View view, MotionEvent event) {
            // A second pointer stops dragging until the next ACTION_DOWN, so pinching does not
            // also move the view.
            scaleDetector.onTouchEvent(event);
            if (event.getPointerCount() > 1) {
                dragging = false;
            }
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    downX = getX() - event.getRawX();
                    downY = getY() - event.getRawY();
                    dragging = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (dragging) {
                        animate()
                                .x(event.getRawX() + downX)
                                .y(event.getRawY() + downY)
                                .setDuration(0)
                                .start();
                        // The position is clamped after the move, and the listener gets y as top
                        // and x as left.
                        keepInBounds(HiVideoTextureView.this);
                        if (listener != null) {
                            listener.onZoomed(getWidth(),
                                    getHeight(), (int) getY(), (int) getX());
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    keepInBounds(HiVideoTextureView.this);
                    if (listener != null) {
                        listener.onZoomed(getWidth(),
                                getHeight(), (int) getY(), (int) getX());
                    }
                    // The release is reported as not consumed.
                    return false;
            }
            return true;
        }
    }

    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            LogUtil.e("onGlobalLayout: ", scale + " " + baseWidth + " " + baseHeight);
            // Example: base width 480, scale 2.5 and factor 1.4 give 3.5, clamped to 3, so the
            // width becomes 1440.
            scale *= detector.getScaleFactor();
            scale = Math.max(MIN_SCALE, Math.min(scale, MAX_SCALE));
            scaledWidth = (int) (baseWidth * scale);
            scaledHeight = (int) (baseHeight * scale);
            // There is no minimum step here, unlike the GLES view; every nonzero result is
            // applied.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(scaledWidth, scaledHeight);
            if (scaledHeight != 0
                    && scaledWidth != 0) {
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
                HiVideoTextureView.this.setLayoutParams(layoutParams);
                zoomed = true;
                if (listener != null) {
                    // Reports the layout position from getTop and getLeft rather than the
                    // translated x and y.
                    listener.onZoomed(scaledWidth, scaledHeight, getTop(), getLeft());
                }
            }
            return true;
        }

    }

    public HiVideoTextureView(Context context) {
        this(context, null);
    }

    public HiVideoTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HiVideoTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initGestures();
    }

    /**
     * Pulls each edge back so the view covers the recorded box: with layoutTop 0, layoutBottom 360
     * and height 720, y stays between -360 and 0.
     */
    public void keepInBounds(View v) {
        if (v.getX() > layoutLeft) {
            v.animate().x(layoutLeft).y(v.getY()).setDuration(0).start();
        }
        if (v.getWidth() + v.getX() < layoutRight) {
            v.animate().x(layoutRight - v.getWidth()).y(v.getY()).setDuration(0).start();
        }
        if (v.getY() > layoutTop) {
            v.animate().x(v.getX()).y(layoutTop).setDuration(0).start();
        }
        if (v.getHeight() + v.getY() < layoutBottom) {
            v.animate().x(v.getX()).y(layoutBottom - v.getHeight()).setDuration(0).start();
        }
    }

    public final void initGestures() {
        setOnTouchListener(new TouchListener());
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
    }

    /**
     * Clears the base so the next onLayout takes it again and the scale restarts at 1.
     */
    public void clearWidthAndHeight() {
        baseWidth = 0f;
        baseHeight = 0f;
        scale = 1f;
        zoomed = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Without zoomable, events are reported unhandled and never reach the gesture listeners.
        if (zoomable) {
            return super.dispatchTouchEvent(ev);
        }
        return false;
    }

    public void setListener(ZoomListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttachedToWindow() {
        // The super call is skipped without a parent, and a NullPointerException from it is only
        // logged.
        if (getParent() == null) {
            return;
        }
        try {
            super.onAttachedToWindow();
        } catch (NullPointerException e) {
            LogUtil.e(TAG, "", e);
        }

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        zoomable = false;
        // The base is kept while zoomed, so a layout at the zoomed size does not replace it.
        if (!zoomed) {
            baseWidth = 0f;
            baseHeight = 0f;
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Takes the size and box only when the base is 0 by 0 or 1 by 1, so layouts caused by
        // zooming keep the original values.
        if ((0f == baseWidth && 0f == baseHeight) ||
                (1f == baseWidth && 1f == baseHeight)) {
            baseWidth = getWidth();
            baseHeight = getHeight();
            layoutLeft = left;
            layoutRight = right;
            layoutTop = top;
            layoutBottom = bottom;
        }
    }

    public interface ZoomListener {
        void onZoomed(int width, int height, int top, int left);

    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
    }
}
