/*
 * Shows a view as a system overlay window through WindowManager, configured by a Builder. The
 * constructor obtains the view, builds layout parameters, places the window at a fraction of the
 * display size, then attaches drag handling and a foreground listener. show adds the view once
 * overlay permission exists, dismiss removes it, and the position setters clamp into optional
 * bounds before pushing changes to a showing window, reporting each step to the callback.
 */
package app.floatwindow;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.FloatRange;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import app.permission.PermissionUtil;

import com.baidu.hi.multitask.MultiTaskManager;
import com.baidu.hi.utils.LogUtil;

import monitor.ActivityMonitor;
import app.floatwindow.support.FloatTouchListener;
import app.floatwindow.support.FloatWindowCallback;

import java.util.Arrays;
import java.util.List;

@SuppressWarnings("unused")
public class BaseFloatWindow {

    /**
     * Static, so one listener serves the whole process: the first window that registers sets it,
     * later windows skip registration, and its onBackground keeps dismissing the window that
     * created it.
     */
    private static ActivityMonitor.ForegroundCallback foregroundListener;

    private final FloatWindowCallback callback;
    private final Context context;
    private final float heightRatio;
    private final float widthRatio;

    /**
     * Optional area that positions are clamped into; null leaves positions unclamped.
     */
    @Nullable
    private final Rect bounds;

    /**
     * 浮窗View.
     */
    protected View view;
    /**
     * 浮窗是否显示中.
     */
    protected boolean showing = false;

    protected WindowManager windowManager;
    protected WindowManager.LayoutParams layoutParams;

    /**
     * 浮窗当前位置x坐标.
     */
    private int positionX;
    /**
     * 浮窗当前位置y坐标.
     */
    private int positionY;

    /**
     * Order matters: initView must run first because initWindowParams ends in setPosition, which
     * returns early while view is null, and initTouchListener attaches a listener to the view.
     */
    public BaseFloatWindow(Builder builder) {
        context = builder.context;
        bounds = builder.bounds;
        callback = builder.callback;

        widthRatio = builder.widthRatio;
        heightRatio = builder.heightRatio;

        initView(builder);
        initWindowParams(builder);
        initTouchListener(builder);
    }

    /**
     * 关闭浮窗.
     */
    public void dismiss() {
        // Does nothing before initialization completes; once showing, only a view still attached
        // is removed, so a second call does not fire onDismiss again.
        if ((windowManager == null) || (view == null) || (layoutParams == null)) {
            return;
        }

        if (showing && view.isAttachedToWindow()) {
            windowManager.removeView(view);
            showing = false;
            if (callback != null) {
                callback.onDismiss();
            }
        }
    }

    /**
     * 获取 X 轴合适范围内的坐标, 防止浮窗超出屏幕左右边缘.
     *
     * @param needPositionX 需要设置的 X 坐标
     *
     * @return 实际设置的 X 坐标
     */
    private int clampX(int needPositionX) {
        if (layoutParams.width == WindowManager.LayoutParams.MATCH_PARENT) {
            // 宽度为全屏
            return 0;
        }

        if (bounds == null) {
            return needPositionX;
        }

        // The left edge always applies, the right edge only for a fixed width. Example: bounds 0
        // to 1080, width 200, request 1000 gives min(1000, 880) = 880; with WRAP_CONTENT a request
        // of 1000 is kept.
        if (needPositionX < bounds.left) {
            needPositionX = bounds.left;
        } else if (layoutParams.width != WindowManager.LayoutParams.WRAP_CONTENT) {
            needPositionX = Math.min(needPositionX, bounds.right - layoutParams.width);
        }
        return needPositionX;
    }

    /**
     * 获取 Y 轴合适范围内的坐标, 防止浮窗超出屏幕上下边缘.
     *
     * @param needPositionY 需要设置的 Y 坐标
     *
     * @return 实际设置的 Y 坐标
     */
    private int clampY(int needPositionY) {
        if (layoutParams.height == WindowManager.LayoutParams.MATCH_PARENT) {
            // 高度为全屏
            return 0;
        }

        if (bounds == null) {
            return needPositionY;
        }

        // Y is kept between bounds.top and bounds.bottom minus the window height. With WRAP_CONTENT
        // the height is unknown and counts as 0.
        if (needPositionY < bounds.top) {
            needPositionY = bounds.top;
        } else {
            // Example: bounds 100 to 1920 and height 300 turn a request of 1800 into min(1800,
            // 1620) = 1620; with WRAP_CONTENT the same request stays 1800.
            int height = layoutParams.height == WindowManager.LayoutParams.WRAP_CONTENT ? 0 : layoutParams.height;
            needPositionY = Math.min(needPositionY, bounds.bottom - height);
        }
        return needPositionY;
    }

    /**
     * 获取浮窗的高.
     *
     * @return 浮窗的高
     */
    public int getHeight() {
        // Returns the layout value, which may be the negative MATCH_PARENT or WRAP_CONTENT
        // constants rather than a pixel size.
        return layoutParams.height;
    }

    /**
     * 获取浮窗的宽.
     *
     * @return 浮窗的宽
     */
    public int getWidth() {
        return layoutParams.width;
    }

    /**
     * 获取浮窗当前 X 坐标.
     *
     * @return 浮窗当前 X 坐标
     */
    public int getX() {
        // Returns the last clamped x stored by setPosition or setPositionX, not a value read back
        // from the window.
        return positionX;
    }

    /**
     * 获取浮窗当前 Y 坐标.
     *
     * @return 浮窗当前 Y 坐标
     */
    public int getY() {
        return positionY;
    }

    /**
     * 初始化浮窗 LayoutParams.
     */
    private void initWindowParams(Builder builder) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = getWindowType();
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = builder.windowFlags;
        layoutParams.gravity = builder.gravity;
        layoutParams.windowAnimations = builder.animations;
        // Size goes in before positioning because clampX and clampY read layoutParams.width and
        // height.
        setSize(builder.width, builder.height);
        // Places the window before it is shown; since showing is still false, setPosition only
        // updates layoutParams and fires no callback.
        setRelativePosition();
    }

    /**
     * 设置拖动监听.
     *
     * @param builder Builder
     */
    private void initTouchListener(Builder builder) {
        // A dragMode of 0, the Builder default, leaves the view without a touch listener; any
        // other value is passed to FloatTouchListener with this window and the callback.
        if (builder.dragMode != 0) {
            view.setOnTouchListener(new FloatTouchListener(this, builder.dragMode, callback));
        }

        // foregroundClasses may be null if setForegroundClasses was never called; it is passed on
        // as is.
        if (!builder.skipForegroundListener) {
            registerForegroundListener(builder.foregroundClasses);
        }
    }

    /**
     * 设置浮窗View.
     *
     * @param builder Builder
     */
    private void initView(@NonNull Builder builder) {
        // An explicit view wins over a layout resource; with neither, construction fails with a
        // RuntimeException before any window state exists.
        if (builder.view != null) {
            view = builder.view;
        } else if (builder.layoutResId > 0) {
            view = View.inflate(builder.context, builder.layoutResId, null);
        } else {
            throw new RuntimeException("Require a view");
        }
    }

    /**
     * 注册前台监听, 指定浮窗显示的界面.
     */
    private void registerForegroundListener(List<Class<?>> classes) {
        if (foregroundListener != null) {
            return;
        }
        // On an intermediate foreground the task shelf is hidden and flag 2 set; when another
        // screen comes forward the flag is cleared; each case then refreshes the task display.
        foregroundListener = new ActivityMonitor.ForegroundCallback(classes) {
            @Override
            public void onIntermediateForeground(boolean foreground) {
                if (foreground) {
                    MultiTaskManager.getInstance().setTaskShelfVisible(false);
                    MultiTaskManager.getInstance().setFlags(2);
                    MultiTaskManager.getInstance().refreshTaskDisplay();
                }
            }

            @Override
            public void onOtherForeground(boolean foreground) {
                if (foreground) {
                    MultiTaskManager.getInstance().clearFlags(2);
                    MultiTaskManager.getInstance().refreshTaskDisplay();
                }
            }

            @Override
            public void onBackground() {
                MultiTaskManager.getInstance().setTaskShelfVisible(false);
                BaseFloatWindow.this.dismiss();
            }

            @Override
            public void onTargetForeground() {
                MultiTaskManager.getInstance().refreshTaskDisplay();
            }
        };
        ActivityMonitor.getInstance().addForegroundCallback(foregroundListener);
    }

    /**
     * 设置点击监听.
     *
     * @param listener 点击事件回调
     */
    public void setOnClickListener(View.OnClickListener listener) {
        // Sets the listener on the current view only; a view swapped in later by setView does not
        // inherit it.
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    /**
     * 设置浮窗的宽高.
     *
     * @param width  新的宽
     * @param height 新的高
     */
    public void setSize(int width, int height) {
        // Only changes layoutParams; a showing window is not updated until the next
        // updateViewLayout call, and positions already clamped are not recomputed.
        layoutParams.width = width;
        layoutParams.height = height;
    }

    /**
     * 显示浮窗.
     */
    @UiThread
    public void show() {
        // Permission is checked before the showing guard, so a window already showing still
        // reports onPermissionDenied and is marked not showing if permission has since been
        // revoked.
        if (!PermissionUtil.hasOverlayPermission(context)) {
            showing = false;
            if (callback != null) {
                callback.onPermissionDenied();
            }
            return;
        }

        // Calling show while already showing is a no-op with no callback.
        if ((windowManager == null) || (view == null) || (layoutParams == null) || showing) {
            return;
        }

        // If addView throws one of these two exceptions, the failure is logged and showing stays
        // false, so onShow is not called and a later show may retry.
        try {
            windowManager.addView(view, layoutParams);
        } catch (IllegalStateException | WindowManager.BadTokenException exception) {
            LogUtil.e("BaseFloatWindow", "addView exception", exception);
            return;
        }
        showing = true;
        if (callback != null) {
            callback.onShow();
        }
    }

    /**
     * 更新浮窗.
     */
    public void setPositionX(int needPositionX) {
        if ((windowManager == null) || (view == null) || (layoutParams == null)) {
            return;
        }

        // Only x changes; y keeps its last value, which is what onPositionUpdate reports alongside
        // the new x.
        positionX = clampX(needPositionX);

        layoutParams.x = positionX;
        // When hidden, the new x is only stored in layoutParams for the next addView, and no
        // callback fires.
        if (showing) {
            windowManager.updateViewLayout(view, layoutParams);
            if (callback != null) {
                callback.onPositionUpdate(positionX, layoutParams.y);
            }
        }
    }

    /**
     * 更新浮窗位置.
     */
    public void setPosition(int needPositionX, int needPositionY) {
        if ((windowManager == null) || (view == null) || (layoutParams == null)) {
            return;
        }

        // Both axes are clamped before either is written, then one updateViewLayout call and one
        // onPositionUpdate cover the pair.
        positionX = clampX(needPositionX);
        positionY = clampY(needPositionY);

        layoutParams.x = positionX;
        layoutParams.y = positionY;
        if (showing) {
            windowManager.updateViewLayout(view, layoutParams);
            if (callback != null) {
                callback.onPositionUpdate(positionX, positionY);
            }
        }
    }

    void setRelativePosition() {
        // Uses the system Resources display metrics, so the ratios are fractions of the full
        // display. Example: ratios 0.5 and 0.25 on a 1080 by 1920 display give (540, 480), which
        // setPosition then clamps.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        int positionX = (int) (metrics.widthPixels * widthRatio);
        int positionY = (int) (metrics.heightPixels * heightRatio);
        setPosition(positionX, positionY);
    }

    /**
     * 更新浮窗位置.
     */
    public void setPositionY(int needPositionY) {
        if ((windowManager == null) || (view == null) || (layoutParams == null)) {
            return;
        }

        positionY = clampY(needPositionY);

        layoutParams.y = positionY;
        if (showing) {
            windowManager.updateViewLayout(view, layoutParams);
            if (callback != null) {
                callback.onPositionUpdate(layoutParams.x, positionY);
            }
        }
    }

    /**
     * API 26 and later require TYPE_APPLICATION_OVERLAY for overlay windows; older releases use
     * TYPE_PHONE.
     */
    private int getWindowType() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            return WindowManager.LayoutParams.TYPE_PHONE;
        }
    }

    /**
     * 浮窗是否显示中(即调用过show()).
     *
     * @return 是否显示
     */
    public boolean isShowing() {
        // True from a successful addView until dismiss removes the view, or until show finds
        // permission missing.
        return showing;
    }

    /**
     * 为浮窗指定一个新的View.
     *
     * @param newView 新的View
     */
    protected void setView(View newView) {
        // Only replaces the reference: nothing in the window changes and the click and touch
        // listeners stay on the old view, while later show and dismiss act on the new one.
        view = newView;
    }

    /**
     * 浮窗的构造器, 通过Builder的方式来构造一个浮窗.
     */
    public static class Builder {

        /**
         * Required: initWindowParams fetches the window service from it.
         */
        Context context;
        Rect bounds;
        int layoutResId;
        View view;

        /**
         * 浮窗的高, 默认是 WRAP_CONTENT.
         */
        int height = WindowManager.LayoutParams.WRAP_CONTENT;
        /**
         * 浮窗的宽, 默认是 WRAP_CONTENT.
         */
        int width = WindowManager.LayoutParams.WRAP_CONTENT;

        /**
         * 显示, 隐藏时的动画, 默认无动画.
         */
        int animations;
        /**
         * 触摸移动时的状态, 是否可拖拽.
         */
        int dragMode;
        /**
         * 窗口的 flags.
         */
        int windowFlags;
        /**
         * 浮窗位置.
         */
        int gravity = Gravity.START | Gravity.TOP;
        /**
         * 回调.
         */
        FloatWindowCallback callback;
        /**
         * 是否跳过前台监听.
         */
        boolean skipForegroundListener;

        /**
         * Fraction of display width used as the initial x by setRelativePosition; 0 by default,
         * which puts the window at the left.
         */
        @FloatRange(from = 0, to = 1)
        float widthRatio;

        @FloatRange(from = 0, to = 1)
        float heightRatio;

        long animDuration = 300L;
        /**
         * Screens the foreground listener is given; null unless setForegroundClasses is called.
         */
        List<Class<?>> foregroundClasses;

        public Builder() {
        }

        public BaseFloatWindow build() {
            return new BaseFloatWindow(this);
        }

        public Builder setLayoutResId(@LayoutRes int resId) {
            this.layoutResId = resId;
            return this;
        }

        public Builder setForegroundClasses(@NonNull Class<?>... classes) {
            // Arrays.asList gives a fixed-size list backed by the given array, so later writes to
            // that array show up in the list.
            foregroundClasses = Arrays.asList(classes);
            return this;
        }

        public Builder setBounds(Rect bounds) {
            this.bounds = bounds;
            return this;
        }

        public Builder setDragMode(int mode) {
            this.dragMode = mode;
            return this;
        }

        public Builder setAnimDuration(long duration) {
            this.animDuration = duration;
            return this;
        }

        public Builder setWindowFlags(int flags) {
            this.windowFlags = flags;
            return this;
        }

        public Builder setCallback(FloatWindowCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setSkipForegroundListener(boolean skip) {
            this.skipForegroundListener = skip;
            return this;
        }

        public Builder setView(@Nullable View view) {
            this.view = view;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        /**
         * 浮窗显示, 隐藏时的动画.
         *
         * @param animations R.style
         *
         * @return Builder
         */
        public Builder setAnimations(int animations) {
            this.animations = animations;
            return this;
        }

        public Builder setWidthRatio(@FloatRange(from = 0, to = 1) float widthRatio) {
            this.widthRatio = widthRatio;
            return this;
        }

        public Builder setHeightRatio(@FloatRange(from = 0, to = 1) float heightRatio) {
            this.heightRatio = heightRatio;
            return this;
        }

        public Builder setContext(@NonNull Context context) {
            this.context = context;
            return this;
        }
    }
}
