/*
 * Shows a video render surface that the user can pinch to zoom and drag to pan, pushing each new
 * visible rectangle to SpeechSpilVoip.sdkConfigureRender. surfaceChanged records the surface size,
 * and onLayout records the view height used to flip touch y. The ZoomTouchListener, attached by
 * init(), turns raw MotionEvents into tap, drag or zoom states. Zoom goes to setZoom, drags go to
 * move, and taps go to tapListener. All of these share the pan, zoomed-size and rectangle fields
 * of the outer view, and clearZoomInfo puts them back to the unzoomed surface.
 */
package com.baidu.hi.video.sdkwrapper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import androidx.annotation.NonNull;

import com.baidu.speech.spil.sdk.comm.SpeechSpilVoip;

import java.util.LinkedList;
import java.util.List;

import org.webrtc.video.render.SurfaceViewRenderer;

public class ScaleSurfaceViewRenderer extends SurfaceViewRenderer {
    public static final String TAG = "SurfaceViewRenderer";
    /**
     * Bounds for the listener's scale; a pinch is clamped to 1x to 2x of the surface size.
     */
    public static final float MAX_SCALE = 2.0f;
    public static final float MIN_SCALE = 1.0f;
    public ZoomInfoListener zoomInfoListener;
    /**
     * Left and top edges of the rendered rectangle in surface pixels; zero when unzoomed and
     * negative when the zoomed image overhangs the surface.
     */
    public float panX;
    public float panY;
    /**
     * Filled in by onLayout; viewHeight is used to flip touch y so it grows upward.
     */
    public float viewWidth = 0f;
    public float viewHeight = 0f;
    /**
     * Right and bottom edges sent to the renderer, always recomputed as pan plus zoomed size.
     */
    public float rightRec;
    public float bottomRec;
    public float surfaceWidth;
    public float surfaceHeight;
    /**
     * Current rendered size; equal to the surface size until setZoom enlarges it.
     */
    public float zoomedWidth;
    public float zoomedHeight;
    /**
     * Size of the video content inside the surface, set from outside; it limits how far a zoomed
     * image can be panned.
     */
    public int contentWidth;
    public int contentHeight;
    /**
     * Gates dispatchTouchEvent, so gestures only work after setZoomable(true).
     */
    public boolean zoomable;


    public ScaleSurfaceViewRenderer(Context context) {
        this(context, null);
    }

    public ScaleSurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupSurfaceCallback();
    }

    public void setupSurfaceCallback() {
        panX = 0f;
        panY = 0f;
        // The callback keeps the surface size current; zoomedWidth and zoomedHeight are reset to
        // it on every change, but pan and rectangle fields are left alone.
        getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(@NonNull SurfaceHolder holder) {
            }

            @Override
            public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
                surfaceWidth = width;
                surfaceHeight = height;
                zoomedWidth = surfaceWidth;
                zoomedHeight = surfaceHeight;
            }

            @Override
            public void surfaceDestroyed(@NonNull SurfaceHolder holder) {

            }
        });

    }

    /**
     * Drops any zoom and pan and sends the full surface rectangle, passing 0 where the zoom and
     * pan calls pass 1.
     */
    public void clearZoomInfo(){
        panX = 0f;
        panY = 0f;
        rightRec = surfaceWidth;
        bottomRec = surfaceHeight;
        zoomedWidth = surfaceWidth;
        zoomedHeight = surfaceHeight;
        SpeechSpilVoip.sdkConfigureRender(this, 0, 0, panX, panY, rightRec, bottomRec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false while not zoomable means no touch listener on this view ever sees the
        // event.
        if (zoomable) {
            return super.dispatchTouchEvent(ev);
        } else {
            return false;
        }
    }


    /**
     * Inner class, so it reads and writes the outer view's pan and zoom fields directly; only
     * attached by init().
     */
    public class ZoomTouchListener implements OnTouchListener {
        /**
         * 手指处于未知状态
         */
        public static final int STATE_IDLE = 0;
        /**
         * 手指按下，等待点击或者拖动Move
         */
        public static final int STATE_PENDING_TAP = 1;
        /**
         * 手指处于点击状态
         */
        public static final int STATE_TAP = 2;
        /**
         * 手指处于单指拖动状态
         */
        public static final int STATE_DRAG = 3;
        /**
         * 手指处于缩放状态，此时至少有2个手指
         */
        public static final int STATE_ZOOM = 4;
        /**
         * 单点事件最长持续事件处理2000毫秒
         */
        public static final long TAP_TIMEOUT_MS = 2000;
        /**
         * 移动过程中的最小误差
         */
        public static final int TAP_SLOP = 20;
        /**
         * 手势按下时的起点，用于判断是点击还是拖动
         */
        public PointF startPoint;
        /**
         * 拖动过程中上一次的中心点，与当前中心点的差距决定本次移动
         */
        public PointF lastPoint = null;
        /**
         * 缩放倍数，基于上一次的缩放倍数
         */
        public float scale = 1f;
        /**
         * 缩放过程中上一时刻手指之间的距离。当前距离与其比较以决定缩小或者放大
         */
        public float lastSpan = 0f;

        /**
         * Time of ACTION_DOWN, used on ACTION_UP to check the tap timeout.
         */
        public long downTime = 0;

        /**
         * Moves from IDLE to PENDING_TAP on down; a move can change it to TAP, DRAG or ZOOM; on up
         * it goes back to IDLE.
         */
        public int gestureState = STATE_IDLE;

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent event) {
            // Copies every pointer, because the span and slop checks need all of them and not just
            // the primary one.
            final int pointerCount = event.getPointerCount();
            final List<PointF> pointers = new LinkedList<>();
            for (int i = 0; i < pointerCount; i++) {
                PointF point = new PointF();
                point.x = event.getX(i);
                point.y = event.getY(i);
                pointers.add(point);
            }
            PointF centerPoint = new PointF();
            // With two or more fingers the center is the mean of all pointers, so a pinch pans
            // around its midpoint.
            if (pointerCount > 1) {
                for (int i = 0; i < pointerCount; i++) {
                    centerPoint.x += pointers.get(i).x;
                    centerPoint.y += pointers.get(i).y;

                }
                centerPoint.x /= pointerCount;
                centerPoint.y /= pointerCount;
            } else {
                centerPoint.x = event.getX();
                centerPoint.y = event.getY();
            }
            //SurfaceViewRender  y轴反过来
            centerPoint.y = viewHeight - centerPoint.y;
            new StringBuilder().append("centerPoint x=").append(centerPoint.x).append(" y=").append(centerPoint.y);
            // getAction() keeps the pointer index bits. Secondary-pointer and cancel events match
            // no case and only return true, so state is reset on ACTION_UP and at the next
            // ACTION_DOWN.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Stops parent views such as scrolling lists from taking the gesture while a
                    // finger is down.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    downTime = System.currentTimeMillis();
                    // startPoint keeps raw unflipped coordinates, which matches the raw pointers
                    // that maxDistanceFrom compares against it.
                    startPoint = new PointF(event.getX(), event.getY());
                    lastPoint = null;
                    lastSpan = 0;
                    gestureState = STATE_PENDING_TAP;
                    break;
                case MotionEvent.ACTION_MOVE:
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // One finger stays a tap only while every pointer is under TAP_SLOP (20 px)
                    // from the start and no drag has begun; once it is DRAG it stays DRAG. Any
                    // move with more fingers is ZOOM.
                    if (pointerCount == 1) {
                        float distance = maxDistanceFrom(pointers, startPoint);
                        if ((gestureState == STATE_PENDING_TAP || gestureState == STATE_TAP)
                                && distance < TAP_SLOP) {
                            gestureState = STATE_TAP;
                        } else {
                            gestureState = STATE_DRAG;
                        }
                    } else {
                        gestureState = STATE_ZOOM;
                    }
                    new StringBuilder().append("ACTION_MOVE start state=").append(gestureState);
                    if (gestureState == STATE_DRAG) {
                        // The first drag move only records lastPoint, so panning starts with the
                        // next move event.
                        if (lastPoint != null) {
                            move(centerPoint.x, centerPoint.y, lastPoint.x, lastPoint.y);
                        }
                        lastPoint = centerPoint;
                    } else if (gestureState == STATE_ZOOM) {
                        float curSpan = maxPointerSpread(pointers);
                        // The first zoom move only stores a baseline span. Later moves step the
                        // scale by a fixed 0.05 per event in the direction the fingers moved, so
                        // going from 1.0 to 2.0 takes 20 spreading moves.
                        if (lastSpan == 0) {
                            lastSpan = curSpan;
                        } else {
                            float k = curSpan / lastSpan;
                            if (k > 1) {
                                scale += 0.05;
                            } else if (k < 1) {
                                scale -= 0.05;
                            }
                            if (scale > MAX_SCALE) {
                                scale = MAX_SCALE;
                            } else if (scale < MIN_SCALE) {
                                scale = MIN_SCALE;
                            }
                            lastSpan = curSpan;
                            setZoom(scale);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    boolean returnValue = true;
                    // A down followed by an up with no move counts as a tap.
                    if (gestureState == STATE_PENDING_TAP) {
                        gestureState = STATE_TAP;
                    }
                    if (gestureState == STATE_TAP) {
                        long span = System.currentTimeMillis() - downTime;
                        // A tap within 2000 ms calls tapListener and returns false, so the event
                        // is reported as not consumed; any other up returns true.
                        if (span <= TAP_TIMEOUT_MS) {
                            gestureState = STATE_TAP;
                            returnValue = false;
                            if (tapListener != null) {
                                tapListener.onTap();
                            }
                        }
                    }
                    // Resets the gesture fields here because the next ACTION_DOWN is the only
                    // other place they are cleared.
                    lastSpan = 0;
                    gestureState = STATE_IDLE;
                    lastPoint = null;
                    downTime = 0;
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return returnValue;
            }
            return true;
        }

        /**
         * Returns the diagonal of the box around all pointers, not a pairwise distance. For
         * example, pointers (0,0), (30,0) and (0,40) give 50, and one pointer gives 0.
         */
        public final float maxPointerSpread(List<PointF> pointers) {
            if (pointers.size() <= 1) {
                return 0;
            }
            PointF pointMax = new PointF(pointers.get(0).x, pointers.get(0).y);
            PointF pointMin = new PointF(pointers.get(0).x, pointers.get(0).y);
            for (int i = 1; i < pointers.size(); i++) {
                PointF pi = pointers.get(i);
                if (pi.x > pointMax.x) {
                    pointMax.x = pi.x;
                } else if (pi.x < pointMin.x) {
                    pointMin.x = pi.x;
                }
                if (pi.y > pointMax.y) {
                    pointMax.y = pi.y;
                } else if (pi.y < pointMin.y) {
                    pointMin.y = pi.y;
                }
            }
            float dx = Math.abs(pointMin.x - pointMax.x);
            float dy = Math.abs(pointMin.y - pointMax.y);
            return (float) Math.sqrt(dx * dx + dy * dy);
        }

        /**
         * Returns the largest straight-line distance from startPoint to any pointer, or 0 for an
         * empty list.
         */
        public final float maxDistanceFrom(final List<PointF> pointers, final PointF startPoint) {
            float maxDistance = 0;
            for (PointF point : pointers) {
                float distance = (float) (Math.sqrt(Math.pow((startPoint.x - point.x), 2) + Math
                        .pow(startPoint.y - point.y, 2)));
                if (distance > maxDistance) {
                    maxDistance = distance;
                }
            }
            return maxDistance;
        }
    }

    /**
     * Small mutable point of its own, so callers can change x and y in place while adding up the
     * center.
     */
    public static class PointF {
        public float x = 0;
        public float y = 0;

        public PointF(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public PointF() {
        }
    }

    /**
     * Pans by the change between two flipped centers. Because y was flipped, vy is negated before
     * it is added to panY. If the zoomed width is within 150 px of the surface width, nothing
     * moves.
     */
    public void move(float x, float y, float x1, float y1) {
        if (Math.abs(zoomedWidth - surfaceWidth) < 150.0f) {
            return;
        }
        float vx = x - x1;
        float vy = y - y1;
        new StringBuilder().append("move: vecX").append(vx).append("vecY").append(vy);
        // With no slack, panX stays at leftLimit, which centers the zoomed image. remainW and
        // remainH add room equal to how far the zoom overhang exceeds the content's margin.
        // Example: surface 1000, zoomed 2000 and content 800 give leftLimit -500, a margin of 100
        // and remainW 400, so panX is held in [-900, -100].
        float leftLimit = -((zoomedWidth - surfaceWidth) / 2.0f);
        float upLimit = -((zoomedHeight - surfaceHeight) / 2.0f);
        float contentXOffset = (int) ((surfaceWidth - contentWidth) / 2.0f);
        float contentYOffset = (int) ((surfaceHeight - contentHeight) / 2.0f);
        float lValue = (zoomedHeight - surfaceHeight) / 2.0f;
        int remainH = lValue > contentYOffset ? (int) (lValue - contentYOffset) : 0;
        float vValue = (zoomedWidth - surfaceWidth) / 2.0f;
        int remainW = vValue > contentXOffset ? (int) (vValue - contentXOffset) : 0;
        panX += vx;
        panY += -vy;
        if (panY < upLimit - remainH) {
            panY = upLimit - remainH;
        } else if (panY > upLimit + remainH) {
            panY = upLimit + remainH;
        }
        if (panX < leftLimit - remainW) {
            panX = leftLimit - remainW;
        } else if (panX > leftLimit + remainW) {
            panX = leftLimit + remainW;
        }
        // After clamping, the right and bottom edges follow from the pan so the rectangle keeps
        // its zoomed size.
        rightRec = panX + zoomedWidth;
        bottomRec = panY + zoomedHeight;
        new StringBuilder().append("move: leftRec ==").append(panX).append("rightRec==").append(rightRec)
                .append("topRec").append(panY).append("");
        SpeechSpilVoip.sdkConfigureRender(this, 1, 0, panX, panY, rightRec, bottomRec);
    }

    /**
     * Same clamping as the four-argument move, but it takes the deltas directly and adds vy
     * without flipping its sign.
     */
    public void move(float vx, float vy) {
        if (Math.abs(zoomedWidth - surfaceWidth) < 150.0f) {
            return;
        }
        float leftLimit = -((zoomedWidth - surfaceWidth) / 2.0f);
        float upLimit = -((zoomedHeight - surfaceHeight) / 2.0f);
        float contentXOffset = (int) ((surfaceWidth - contentWidth) / 2.0f);
        float contentYOffset = (int) ((surfaceHeight - contentHeight) / 2.0f);
        float lValue = (zoomedHeight - surfaceHeight) / 2.0f;
        int remainH = lValue > contentYOffset ? (int) (lValue - contentYOffset) : 0;
        float vValue = (zoomedWidth - surfaceWidth) / 2.0f;
        int remainW = vValue > contentXOffset ? (int) (vValue - contentXOffset) : 0;
        panX += vx;
        panY += vy;
        if (panY < upLimit - remainH) {
            panY = upLimit - remainH;
        } else if (panY > upLimit + remainH) {
            panY = upLimit + remainH;
        }
        if (panX < leftLimit - remainW) {
            panX = leftLimit - remainW;
        } else if (panX > leftLimit + remainW) {
            panX = leftLimit + remainW;
        }
        rightRec = panX + zoomedWidth;
        bottomRec = panY + zoomedHeight;
        new StringBuilder().append("move: leftRec ==").append(panX).append("rightRec==").append(rightRec)
                .append("topRec").append(panY).append("");
        SpeechSpilVoip.sdkConfigureRender(this, 1, 0, panX, panY, rightRec, bottomRec);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Captures the laid-out size so onTouch can flip y against the current height.
        viewWidth = getWidth();
        viewHeight = getHeight();
    }

    public void init() {
        setOnTouchListener(new ZoomTouchListener());
    }

    public void setZoom(float zoom) {
        //此处应该处理zoomWidth 在scale下接近surface的情况，避免都能出现拖动
        float zoomWidth = surfaceWidth * zoom;
        float zoomHeight = surfaceHeight * zoom;
        if (Math.abs(zoomWidth - surfaceWidth) < 150.0f) {
            zoomWidth = surfaceWidth;
            zoomHeight = surfaceHeight;
        }

        if (zoom > 1.0f) {
            panX = -((zoomWidth - surfaceWidth) / 2.0f);
            panY = -((zoomHeight - surfaceHeight) / 2.0f);
        } else {
            panX = 0f;
            panY = 0f;
        }
        // Listeners get the zoomed size cut to int, after the snap, so they see 1000 and not 1050
        // in the example above.
        if (zoomInfoListener != null) {
            zoomInfoListener.onZoomChanged((int) zoomWidth, (int) zoomHeight);
        }
        rightRec = panX + zoomWidth;
        bottomRec = panY + zoomHeight;
        zoomedWidth = zoomWidth;
        zoomedHeight = zoomHeight;
        new StringBuilder().append("setZoom: leftRec ").append(panX).append("rightRec").append(rightRec)
                .append("topRec").append(panY);
        SpeechSpilVoip.sdkConfigureRender(this, 1, 0, panX, panY, rightRec, bottomRec);
    }

    public void setZoomable(boolean enable) {
        zoomable = enable;
    }

    public void setContentWidth(int width) {
        contentWidth = width;
    }

    public void setContentHeight(int height) {
        contentHeight = height;
    }

    public void setZoomInfoListener(ZoomInfoListener zoomInfoListener) {
        this.zoomInfoListener = zoomInfoListener;
    }

    public TapListener tapListener;

    public void setOnTapListener(TapListener listener) {
        this.tapListener = listener;
    }


    public interface ZoomInfoListener {
        void onZoomChanged(int width, int height);

    }

    public interface TapListener {
        void onTap();
    }
}
