/*
 * Moves an activity's content view into this frame so it can be dragged right from the left edge,
 * drawing a shared snapshot of the previous activity and a fading dark scrim in the uncovered
 * strip. A ViewDragHelper, fed by the touch overrides and DragCallback, moves the content. Each
 * position change stores contentLeft and scrollPercent, which onLayout and drawChild read back. A
 * release or scrollToFinishActivity settles the content either at 0 or fully off screen,
 * computeScroll drives that slide, and reaching the full width finishes the activity once.
 * attachToActivity must run before any drag, since the content view is only set there.
 */
package com.baidu.hi.ui.swipe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.customview.widget.ViewDragHelper;

import com.baidu.hi.ActivityStackManager;
import com.baidu.hi.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an activity's content so it can be dragged away from the edge to finish the activity.
 * While dragging, the snapshot of the activity below (swipeBackground) is drawn behind the content.
 */
public class SwipeBackLayout extends FrameLayout {
    public static final String TAG = "SwipeBackLayout";
    public static final int EDGE_LEFT = ViewDragHelper.EDGE_LEFT;
    /**
     * Share of the width past which a released drag finishes the activity.
     */
    public static final float SCROLL_THRESHOLD = 0.3f;
    /**
     * Only the alpha byte is read, so the scrim is always black.
     */
    public static final int SCRIM_COLOR = 0x99000000;

    /**
     * Snapshot of the activity below the one being started, made by makeSwipeBackground.
     */
    public static Bitmap swipeBackground;

    public Activity activity;
    public View contentView;
    public final ViewDragHelper dragHelper;
    public final List<SwipeListener> listeners = new ArrayList<>();
    public boolean enable = true;
    public int edgeFlags = EDGE_LEFT;
    /**
     * Set to EDGE_LEFT before any listener receives it.
     */
    public int trackingEdge;
    /**
     * 0 with the content in place, 1 when it is pushed a full width to the right.
     */
    public float scrollPercent;
    public int contentLeft;
    /**
     * Set once finish has been requested, so a repeated full-width position doesn't call finish
     * again.
     */
    public boolean finishing;
    public final Paint scrimPaint = new Paint();

    /**
     * Swipe callbacks. Implementers override the ones they need.
     */
    public interface SwipeListener {
        default void onSwipeStart() {
        }

        default void onSwipeProgress(int edgeFlag, float progress) {
        }

        default void onScroll(float scrollPercent) {
        }

        default void onStateChanged(int state) {
        }

        default void onStateChanged(int state, float scrollPercent) {
        }

        default void onEdgeTouched(int edgeFlag) {
        }

        default void onScrollEnd() {
        }
    }

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        dragHelper.setEdgeTrackingEnabled(edgeFlags);
        // Flings slower than 400dp per second are not treated as flings.
        dragHelper.setMinVelocity(getResources().getDisplayMetrics().density * 400);
    }

    /**
     * Takes a snapshot of the activity on top of the stack, which the next activity shows behind
     * itself while it is swiped away. With darken set the snapshot is dimmed.
     */
    public static void makeSwipeBackground(Intent intent, boolean darken) {
        Activity top = ActivityStackManager.getTopActivity();
        if (top == null || intent == null) {
            return;
        }
        try {
            Window window = top.getWindow();
            View decorChild = ((ViewGroup) window.getDecorView()).getChildAt(0);
            // A child not yet laid out has zero size and can't back a bitmap.
            if (decorChild == null || decorChild.getWidth() <= 0 || decorChild.getHeight() <= 0) {
                return;
            }
            // RGB_565 uses two bytes per pixel, half of ARGB_8888, and the snapshot needs no
            // alpha.
            Bitmap bitmap = Bitmap.createBitmap(decorChild.getWidth(), decorChild.getHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            decorChild.draw(canvas);
            // The overlay is drawn into the bitmap itself, so the darkening is baked into the
            // snapshot.
            if (darken) {
                canvas.drawColor(Color.parseColor("#33000000"));
            }
            // The field is only assigned here, so on any failure the previous snapshot stays.
            swipeBackground = bitmap;
        } catch (Exception e) {
            LogUtil.e(TAG, "Swipe::makeSwipeBackground exception." + e.getMessage());
        } catch (OutOfMemoryError oom) {
            LogUtil.e(TAG, "Swipe::makeSwipeBackground OOM.");
        }
    }

    /**
     * Drops the snapshot made by makeSwipeBackground.
     */
    public static void swipeBackViewClean() {
        // Every instance then draws no background behind its content, since the field is static.
        swipeBackground = null;
    }

    public void setEnableGesture(boolean enable) {
        this.enable = enable;
    }

    public void setEdgeTrackingEnabled(int edgeFlags) {
        this.edgeFlags = edgeFlags;
        dragHelper.setEdgeTrackingEnabled(edgeFlags);
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    /**
     * Replaces every listener added so far with this one.
     */
    public void setSwipeListener(SwipeListener listener) {
        // A null listener just leaves the list empty.
        listeners.clear();
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * Moves the activity's content into this layout and puts this layout in its place.
     */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        // The content must leave the decor first, because a view that has a parent can't be added
        // to another.
        decor.removeView(decorChild);
        addView(decorChild);
        contentView = decorChild;
        // This layout takes the content's place in the decor, so the window now lays out and draws
        // through it.
        decor.addView(this);
    }

    /**
     * Slides the content out to the right; the activity finishes when it is gone.
     */
    public void scrollToFinishActivity() {
        // With nothing to slide, the activity finishes at once.
        if (contentView == null) {
            finishActivity();
            return;
        }
        trackingEdge = EDGE_LEFT;
        // computeScroll advances this settle frame by frame; reaching the full width triggers
        // finishActivity through onViewPositionChanged.
        dragHelper.smoothSlideViewTo(contentView, contentView.getWidth(), 0);
        invalidate();
    }

    private void finishActivity() {
        if (!finishing && activity != null && !activity.isFinishing()) {
            finishing = true;
            activity.finish();
            // No transition runs, because the content has already slid out of view.
            activity.overridePendingTransition(0, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!enable) {
            return false;
        }
        try {
            return dragHelper.shouldInterceptTouchEvent(event);
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enable) {
            return false;
        }
        dragHelper.processTouchEvent(event);
        // The stream is always claimed, so the helper sees every later event of a gesture it
        // intercepted.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (contentView != null) {
            // The drag offset is applied again, so a layout pass during a drag doesn't snap the
            // content back to 0.
            contentView.layout(contentLeft, 0, contentLeft + contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
        } else {
            super.onLayout(changed, left, top, right, bottom);
        }
    }

    @Override
    protected boolean drawChild(@NonNull Canvas canvas, @NonNull View child, long drawingTime) {
        boolean isContent = child == contentView;
        // The snapshot and scrim are drawn only for the content child, and only once it has moved
        // right.
        if (isContent && contentLeft > 0) {
            if (swipeBackground != null && !swipeBackground.isRecycled()) {
                canvas.drawBitmap(swipeBackground, 0, 0, null);
            }
            // The alpha fades with progress: 0x99 is 153, so at scrollPercent 0.5 the scrim alpha
            // is 76, and at 1 it is 0.
            int alpha = (int) (((SCRIM_COLOR & 0xff000000) >>> 24) * (1 - scrollPercent));
            scrimPaint.setColor(alpha << 24);
            // Only the strip left of the content is covered, where the snapshot shows through.
            canvas.drawRect(0, 0, child.getLeft(), getHeight(), scrimPaint);
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    public void computeScroll() {
        // This returns true while the settle still runs, and posting another frame keeps it going.
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(@NonNull View view, int pointerId) {
            // Listeners get onEdgeTouched and onSwipeStart on any edge touch, before it is known
            // whether the content view was the one hit.
            boolean edgeTouched = dragHelper.isEdgeTouched(edgeFlags, pointerId);
            if (edgeTouched) {
                trackingEdge = EDGE_LEFT;
                for (SwipeListener listener : listeners) {
                    listener.onEdgeTouched(trackingEdge);
                    listener.onSwipeStart();
                }
            }
            // Only the content view, grabbed from a tracked edge, can be dragged.
            return view == contentView && edgeTouched;
        }

        @Override
        public int getViewHorizontalDragRange(@NonNull View child) {
            // EDGE_LEFT is 1, so this is 1 when left tracking is on and 0 otherwise. The helper
            // only passes its horizontal touch-slop check for a nonzero range.
            return edgeFlags & EDGE_LEFT;
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            // Keeps the content between its home position and fully off screen to the right.
            return Math.min(child.getWidth(), Math.max(left, 0));
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            contentLeft = left;
            // For example, a width of 1080 and a left of 540 give 0.5.
            scrollPercent = Math.abs((float) left / (contentView.getWidth()));
            invalidate();
            for (SwipeListener listener : listeners) {
                listener.onSwipeProgress(trackingEdge, scrollPercent);
                listener.onScroll(scrollPercent);
            }
            // Fully off screen finishes the activity without waiting for the settle to end.
            if (scrollPercent >= 1) {
                for (SwipeListener listener : listeners) {
                    listener.onScrollEnd();
                }
                finishActivity();
            }
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            int width = releasedChild.getWidth();
            // Any rightward fling finishes and any leftward one returns. A release with no
            // velocity finishes only past 30 percent: 400 of 1080 is 0.37, which settles at the
            // full width.
            int left = xvel > 0 || (xvel == 0 && scrollPercent > SCROLL_THRESHOLD) ? width : 0;
            dragHelper.settleCapturedViewAt(left, 0);
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            for (SwipeListener listener : listeners) {
                listener.onStateChanged(state);
                // Both overloads are called on every listener, so an implementer overrides just
                // the one it needs.
                listener.onStateChanged(state, scrollPercent);
            }
        }
    }
}
