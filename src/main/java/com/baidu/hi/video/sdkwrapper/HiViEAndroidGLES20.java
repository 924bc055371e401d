/*
 * Lets the user pinch-zoom and drag the WebRTC GLES video view inside the box it was first laid
 * out in. onLayout records that first size and box as the base. ScaleListener multiplies a running
 * scale, clamped between 1 and 2, into new centered FrameLayout params. TouchListener moves the
 * view with the finger, and keepInBounds pulls its edges back so the original box stays covered.
 * Touches reach these listeners only after setZoomable(true), and each resize or move is reported
 * to the ZoomListener; detaching turns zooming off again.
 */
package com.baidu.hi.video.sdkwrapper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.hi.utils.LogUtil;

import org.webrtc.videoengine.ViEAndroidGLES20;

public class HiViEAndroidGLES20 extends ViEAndroidGLES20 {
    public static final String TAG = "HiVideoTextureView";

    /**
     * Limits for the running zoom factor; 1.0 is the laid-out size, so the view can return to its
     * base size but never shrink below it.
     */
    public static final float MIN_SCALE = 1.0f, MAX_SCALE = 2.0f;
    public final Context context;
    public boolean dragging;
    public ScaleGestureDetector scaleDetector;
    /**
     * Size taken from the first onLayout after a reset; 0 in both means not yet taken, and
     * ScaleListener makes no layout change while they are 0.
     */
    public float baseWidth = 0f, baseHeight = 0f;
    public float scale = 1f;
    /**
     * Edges of the original layout box, taken together with the base size; keepInBounds uses them
     * as the area a zoomed view must keep covering.
     */
    public int layoutLeft, layoutRight, layoutTop, layoutBottom;
    public boolean zoomed;
    public boolean zoomable = false;
    public int scaledWidth;
    public int scaledHeight;
    public ZoomListener listener;
    /**
     * Size last applied by ScaleListener, which each new scaled size is compared against; starts
     * at 0.
     */
    public int lastWidth;
    public int lastHeight;

    public class TouchListener implements OnTouchListener {

        /**
         * Offset from the raw touch point to the view position at ACTION_DOWN, so the spot under
         * the finger stays under it while dragging.
         */
        public float downX, downY;

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View view, MotionEvent event) {
            // Every event goes to the scale detector first; a second pointer stops the drag until
            // the next ACTION_DOWN, so a pinch does not also move the view.
            scaleDetector.onTouchEvent(event);
            if (event.getPointerCount() > 1) {
                dragging = false;
            }
            // getAction is compared without masking, so pointer-down and pointer-up events fall
            // through to the final return true.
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
                        // The move is applied first and then clamped, and the listener gets the
                        // clamped position with top as y and left as x.
                        keepInBounds(HiViEAndroidGLES20.this);
                        if (listener != null) {
                            listener.onZoomed(getWidth(),
                                    getHeight(), (int) getY(), (int) getX());
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    keepInBounds(HiViEAndroidGLES20.this);
                    if (listener != null) {
                        listener.onZoomed(getWidth(),
                                getHeight(), (int) getY(), (int) getX());
                    }
                    // Returning false on release reports the event as not consumed.
                    return false;
            }
            return true;
        }
    }

    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            LogUtil.e("onGlobalLayout: ", scale + " " + baseWidth + " " + baseHeight);
            // Scale builds up across gestures: from 1.6, a factor of 1.5 gives 2.4, which is
            // clamped to 2.0, so a base width of 640 becomes 1280.
            scale *= detector.getScaleFactor();
            scale = Math.max(MIN_SCALE, Math.min(scale, MAX_SCALE));
            scaledWidth = (int) (baseWidth * scale);
            scaledHeight = (int) (baseHeight * scale);
            // Ignore small width changes while zoomed in
            if (scale != MIN_SCALE && Math.abs(lastWidth - scaledWidth) < 150) {
                return true;
            }

            // Reached when scale is back at 1.0 or the width moved by 150 or more: with lastWidth
            // 640, scale 1.2 gives 768 and is skipped, while 1.3 gives 832 and is applied.
            if (scaledWidth != 0 && scaledHeight != 0) {
                lastWidth = scaledWidth;
                lastHeight = scaledHeight;
                // The new params replace the old ones and center the view in its parent; lastWidth
                // and lastHeight change only when params are applied.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(scaledWidth, scaledHeight);
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
                HiViEAndroidGLES20.this.setLayoutParams(layoutParams);
                zoomed = true;
                if (listener != null) {
                    // Reports getTop and getLeft, the layout position, whereas drags report the
                    // translated x and y.
                    listener.onZoomed(scaledWidth, scaledHeight, getTop(), getLeft());
                }
            }
            return true;
        }

    }

    public HiViEAndroidGLES20(Context context) {
        super(context);
        this.context = context;
        initGestures();
    }

    public HiViEAndroidGLES20(Context context, boolean isLocal, int width, int height) {
        super(context, isLocal, width, height);
        this.context = context;
        initGestures();
    }

    /**
     * Keeps a view at least as large as the recorded box covering it: with layoutLeft 0,
     * layoutRight 640 and width 960, x stays between -320 and 0. Each check sees the position left
     * by the one before, and each correction is a zero-duration animation.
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
     * Setting the base size to 0 makes the next onLayout take the current size and box again.
     */
    public void clearWidthAndHeight() {
        baseWidth = 0f;
        baseHeight = 0f;
        scale = 1f;
        zoomed = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When not zoomable, returning false reports the event as unhandled, so neither the touch
        // listener nor the scale detector receives it.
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
        // With no parent the super call is skipped; a NullPointerException from it is logged and
        // not rethrown.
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
        // A zoomed view keeps its base size, so the next layout at the zoomed size is not taken as
        // the new base.
        if (!zoomed) {
            baseWidth = 0f;
            baseHeight = 0f;
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Takes values only while the base is unset, so later layouts, including those caused by
        // zooming, leave base and box unchanged.
        if (0f == baseWidth && 0f == baseHeight) {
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

    @Override
    public String toString() {
        return "HiViEAndroidGLES20@" + hashCode();
    }
}
