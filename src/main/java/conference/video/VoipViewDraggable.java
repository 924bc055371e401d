/*
 * Makes a window-managed view draggable within margins around the visible display frame, and
 * reports taps separately from drags. onTouch moves layoutParams by each touch delta and clamps it
 * to the bounds; on release it either calls onTap or animates the view to the nearer side edge.
 * Subclasses apply each position change through updateView. The bounds are filled in by a layout
 * listener that addLayoutListener attaches (onConfigurationChanged calls it), and release detaches
 * both that listener and the component callbacks.
 */
package conference.video;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.baidu.hi.HiApplication;

import app.messaging.VoipFacade;

public abstract class VoipViewDraggable implements View.OnTouchListener, ComponentCallbacks {

    public static final String DRAGGABLE_LOG_TAG = "VoipViewDraggable";

    // 移动边界距离
    public static final int EDGE_MARGIN = 16;

    // 系统常量，当点击并抬起屏幕的位置的位置都一致时，系统认为为点击事件
    public static final int TOUCH_SLOP = ViewConfiguration.get(HiApplication.context).getScaledTouchSlop();

    public final View view;
    public final WindowManager.LayoutParams layoutParams;
    public final Context context;

    /**
     * Last pointer position; each MOVE step uses the difference from it, not the distance from the
     * down point.
     */
    public int lastRawX;
    public int lastRawY;
    // 按下时 X 位置
    public int downRawX;
    // 按下时 Y 位置
    public int downRawY;


    // 边界
    public int screenWidth = 0;
    /**
     * Bounds in window coordinates; all of them stay 0 until updateScreenBounds runs. With zero
     * bounds, any move to the right gives x = -width, which the minX check then sets back to 0.
     */
    public int minX = 0;
    public int maxX = 0;
    public int minY = 0;
    public int maxY = 0;

    /**
     * Kept as one field so that the same listener object can be removed and added again, and
     * removed in release.
     */
    private final View.OnLayoutChangeListener layoutListener = this::updateScreenBounds;

    public VoipViewDraggable(@NonNull View draggable, @NonNull WindowManager.LayoutParams layoutParams) {
        this.view = draggable;
        this.layoutParams = layoutParams;
        this.context = HiApplication.context;
        if (context != null) {
            // Registered for configuration changes so that the bounds can be recomputed; release
            // must be called to unregister.
            context.registerComponentCallbacks(this);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();

                downRawX = lastRawX;
                downRawY = lastRawY;
                break;
            case MotionEvent.ACTION_MOVE:
                int moveRawX = (int) event.getRawX();
                int moveRawY = (int) event.getRawY();

                int dx = moveRawX - lastRawX;
                int dy = moveRawY - lastRawY;
                lastRawX = moveRawX;
                lastRawY = moveRawY;

                // 移动参数
                int nextXPosition = (layoutParams.x += dx);
                // x and y are changed in place before clamping, so layoutParams briefly holds the
                // unclamped value.
                int nextYPosition = (layoutParams.y += dy);

                // 边界检测
                // X轴边界检测
                if (nextXPosition + layoutParams.width > maxX) {
                    layoutParams.x = maxX - layoutParams.width;
                }
                if (layoutParams.x < minX) {
                    layoutParams.x = minX;
                }
                // Y轴边界检测
                if (nextYPosition < minY) {
                    layoutParams.y = minY;
                }

                if (layoutParams.y + layoutParams.height > maxY) {
                    layoutParams.y = maxY - layoutParams.height;
                }
                updateView(view);
                break;
            case MotionEvent.ACTION_UP:
                // 判断手指抬起时位置与按下时位置，如果一致则执行为点击事件
                int upRawX = (int) event.getRawX();
                int upRawY = (int) event.getRawY();

                int absXInt = Math.abs(upRawX - downRawX);
                int absYInt = Math.abs(upRawY - downRawY);

                // A release within TOUCH_SLOP of the down point on both axes counts as a tap, even
                // if the finger moved in between.
                if (absXInt < TOUCH_SLOP && absYInt < TOUCH_SLOP) {
                    onTap();
                } else {
                    // 根据手指抬起的位置，回弹到屏幕左右边缘
                    if (upRawX > (screenWidth / 2)) {
                        // 靠向右边
                        animateToEdge(view, screenWidth - EDGE_MARGIN - layoutParams.x - layoutParams.width);
                    } else {
                        // 靠向左边
                        animateToEdge(view, -layoutParams.x + EDGE_MARGIN);
                    }
                }
                break;
            default:
                break;
        }
        // Returns false so that the event is not consumed and the view still gets it.
        return false;
    }

    /**
     * toX is an offset from the current x, not an absolute position; x is captured once at the
     * start and the view ends at start + toX after 300 ms.
     */
    public final void animateToEdge(View dragView, int toX) {
        ValueAnimator animator = ValueAnimator.ofInt(toX);
        int start = layoutParams.x;
        animator.addUpdateListener(animation -> updatePosition(start, dragView, animation));
        animator.setDuration(300L);
        animator.start();
    }

    private void updatePosition(int start, View dragView, ValueAnimator animation) {
        layoutParams.x = start + (int) animation.getAnimatedValue();
        updateView(dragView);
    }

    public abstract void updateView(View dragView);

    /**
     * 点击回调
     */
    public abstract void onTap();

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        VoipFacade.logCallNotice(DRAGGABLE_LOG_TAG, "onConfigurationChanged" + newConfig);
        addLayoutListener();
    }

    @Override
    public void onLowMemory() {

    }

    public void addLayoutListener() {
        try {
            // Removed first so that repeated configuration changes do not stack duplicate
            // listeners.
            this.view.removeOnLayoutChangeListener(layoutListener);
            this.view.addOnLayoutChangeListener(layoutListener);
        } catch (Exception e) {
            // ignore
        }
    }

    private void updateScreenBounds(View changeView, int left, int top, int right, int bottom,
                                    int oldLeft, int oldTop, int oldRight, int oldBottom) {
        Rect rect = new Rect();
        // Bounds come from the visible display frame of the window, which excludes areas such as
        // system bars, not from the size of the view itself.
        this.view.getWindowVisibleDisplayFrame(rect);
        screenWidth = rect.width();
        int screenHeight = rect.height();

        // X轴边界设置
        minX = EDGE_MARGIN;
        maxX = screenWidth - EDGE_MARGIN;
        // Y轴边界设置
        minY = EDGE_MARGIN;
        maxY = screenHeight - EDGE_MARGIN;
    }

    public void release() {
        if (context != null) {
            context.unregisterComponentCallbacks(this);
        }
        view.removeOnLayoutChangeListener(layoutListener);
    }
}
