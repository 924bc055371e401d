/*
 * Extends the WebRTC SurfaceViewRenderer with pinch zoom, one-finger drag and tap detection, and
 * logs rather than throws exceptions raised while attaching. Touches reach it only when zoomable
 * is set. TouchListener first feeds every event to the ScaleGestureDetector, whose ScaleListener
 * resizes the layout params as a multiple of the base size captured at the first layout. Drags
 * move the view with zero-duration animations, and clampToBounds keeps the enlarged view covering
 * the original bounds. Both zoom and drag report size and position to the OnZoomListener.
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

import org.webrtc.video.render.SurfaceViewRenderer;

/**
 * 1. 处理空指针问题；
 * 2. 双指缩放/拖拽
 *
 */
public class HiSurfaceRenderView extends SurfaceViewRenderer {

    /**
     * Zoom is clamped between 1x and 3x of the base size.
     */
    public static final float MIN_SCALE = 1.0f;
    public static final float MAX_SCALE = 3.0f;
    public final Context context;
    /**
     * Unzoomed size taken at the first layout while both are 0; zero means "capture on the next
     * layout".
     */
    public float baseWidth = 0;
    public float baseHeight = 0;
    public float scale = MIN_SCALE;
    public int scaledWidth;
    public int scaledHeight;

    /**
     * Edges from that same first layout, relative to the parent; clampToBounds keeps the view
     * covering them.
     */
    public int boundLeft;
    public int boundRight;
    public int boundTop;
    public int boundBottom;

    public ScaleGestureDetector scaleDetector;
    public OnZoomListener zoomListener;
    public OnTapListener tapListener;

    /**
     * Size last applied to the layout, used to skip small relayouts during a pinch.
     */
    public int lastZoomWidth;
    public int lastZoomHeight;
    public boolean hasZoomed;
    public boolean isDragging;
    public boolean hasMoved;

    public boolean zoomable;

    public HiSurfaceRenderView(Context context) {
        this(context, null);
    }

    public HiSurfaceRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * Returns to the unzoomed state so the next onLayout captures the size and bounds again.
     */
    public void clearWidthAndHeight() {
        baseWidth = 0;
        baseHeight = 0;
        scale = 1.0f;
        hasZoomed = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When not zoomable, false is returned without dispatching, so the touch listener never
        // sees the event.
        if (zoomable) {
            return super.dispatchTouchEvent(ev);
        } else {
            return false;
        }
    }

    public interface OnZoomListener {

        void onZoomed(int width, int height, int top, int left);
    }

    /**
     * @param listener zoom listener
     */
    public void setListener(OnZoomListener listener) {
        this.zoomListener = listener;
    }

    public interface OnTapListener {

        void onTap();
    }

    public void setOnTapListener(OnTapListener listener) {
        this.tapListener = listener;
    }

    /**
     * Runs after the context field is set in the constructor, since the gesture detector is built
     * from it.
     */
    public final void init() {
        setOnTouchListener(new TouchListener());
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
    }

    @Override
    public String toString() {
        return "HiSurfaceRenderView@" + hashCode();
    }

    @Override
    public void onAttachedToWindow() {
        if (getParent() == null) {
            return;
        }

        try {
            super.onAttachedToWindow();
        } catch (Exception e) {
            LogUtil.voipError("HiSurfaceRenderView onAttachedToWindow", "", e);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A zoomed view keeps its base size across detach; an unzoomed one resets it, so it is
        // recaptured at the next layout.
        zoomable = false;
        setOnTapListener(null);
        if (!hasZoomed) {
            baseWidth = 0;
            baseHeight = 0;
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Capturing only when both are 0 stops later zoom layouts from replacing the base with an
        // enlarged size.
        if (baseWidth == 0 && baseHeight == 0) {
            baseWidth = getWidth();
            baseHeight = getHeight();
            boundLeft = left;
            boundRight = right;
            boundTop = top;
            boundBottom = bottom;
        }
    }

    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            LogUtil.e("onGlobalLayout: ", scale + " " + baseWidth + " " + baseHeight);
            // Scale accumulates multiplicatively, then is clamped; at 1.5 with a factor of 2.4 it
            // reaches 3.6 and is clamped to 3.0.
            scale *= detector.getScaleFactor();
            scale = Math.max(MIN_SCALE, Math.min(scale, MAX_SCALE));

            scaledWidth = (int) (baseWidth * scale);
            scaledHeight = (int) (baseHeight * scale);

            // 宽度变化小于 150 时不更新布局
            if (scale != 1.0f && Math.abs(lastZoomWidth - scaledWidth) < 150) {
                return true;
            }

            // Both are 0 before the first layout captured a base size, and then nothing is
            // resized.
            if (scaledWidth != 0 && scaledHeight != 0) {
                lastZoomWidth = scaledWidth;
                lastZoomHeight = scaledHeight;

                // Centered FrameLayout params make the view grow and shrink around the middle of
                // its parent.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(scaledWidth, scaledHeight);
                params.gravity = Gravity.CENTER;
                setLayoutParams(params);
                hasZoomed = true;
                if (zoomListener != null) {
                    zoomListener.onZoomed(scaledWidth, scaledHeight,
                            HiSurfaceRenderView.this.getTop(), HiSurfaceRenderView.this.getLeft());
                }
            }

            return true;
        }

    }

    public class TouchListener implements OnTouchListener {

        public float downOffsetX;
        public float downOffsetY;
        public float downRawX;
        public float downRawY;

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The scale detector sees every event first; a second finger ends dragging, so a pinch
            // does not also move the view.
            scaleDetector.onTouchEvent(event);
            if (event.getPointerCount() > 1) {
                isDragging = false;
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Offset between the view's position and the finger, so the view follows
                    // without jumping to the touch point.
                    downOffsetX = HiSurfaceRenderView.this.getX() - event.getRawX();
                    downOffsetY = HiSurfaceRenderView.this.getY() - event.getRawY();
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    isDragging = true;
                    hasMoved = false;
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (isDragging) {
                        // Zero-duration animation places the view at the finger immediately.
                        animate()
                                .x(event.getRawX() + downOffsetX)
                                .y(event.getRawY() + downOffsetY)
                                .setDuration(0)
                                .start();

                        clampToBounds(HiSurfaceRenderView.this);
                        if (zoomListener != null) {
                            zoomListener.onZoomed(getWidth(), getHeight(),
                                    (int) HiSurfaceRenderView.this.getY(), (int) HiSurfaceRenderView.this.getX());
                        }

                        // Movement over 1 pixel on either axis marks the gesture as a drag, which
                        // suppresses the tap.
                        if (Math.abs(event.getRawX() - downRawX) > 1 || Math.abs(event.getRawY() - downRawY) > 1) {
                            hasMoved = true;
                        }
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    clampToBounds(HiSurfaceRenderView.this);
                    if (zoomListener != null) {
                        zoomListener.onZoomed(getWidth(), getHeight(),
                                (int) HiSurfaceRenderView.this.getY(), (int) HiSurfaceRenderView.this.getX());
                    }
                    // A tap needs a single-finger gesture that began with ACTION_DOWN and never
                    // moved past the threshold.
                    if (isDragging && !hasMoved && tapListener != null) {
                        tapListener.onTap();
                    }
                    break;

                default:
                    break;
            }
            // True keeps the event stream coming during a gesture; up and cancel return false.
            return event.getAction() != MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_CANCEL;
        }
    }

    /**
     * Pulls the view back until it covers the bounds; with bounds 0 to 1080 and width 2160, x is
     * limited to -1080 through 0, so x = -1200 is moved to -1080.
     */
    public void clampToBounds(View videoView) {
        if (videoView.getX() > boundLeft) {
            videoView.animate().x(boundLeft)
                    .y(videoView.getY())
                    .setDuration(0)
                    .start();
        }

        if (videoView.getWidth() + videoView.getX() < boundRight) {
            videoView.animate().x(boundRight - videoView.getWidth())
                    .y(videoView.getY())
                    .setDuration(0)
                    .start();
        }

        if (videoView.getY() > boundTop) {
            videoView.animate().x(videoView.getX())
                    .y(boundTop)
                    .setDuration(0)
                    .start();
        }

        if (videoView.getHeight() + videoView.getY() < boundBottom) {
            videoView.animate().x(videoView.getX())
                    .y(boundBottom - videoView.getHeight())
                    .setDuration(0)
                    .start();
        }
    }

}
