/*
 * Wraps one float window built by the subclass's createWindow and forwards show, dismiss, position
 * and relative-layout calls to it.
 */
package app.floatwindow;

import android.content.Context;

/**
 * 浮窗操作管理的基类.
 *
 * @param <T> 浮窗类型
 */
public abstract class FloatWindowController<T extends BaseFloatWindow> {

    private final Context context;
    private final T window;

    public FloatWindowController(Context context) {
        this.context = context;
        // createWindow runs inside this constructor, before any subclass field initializers, so it
        // cannot rely on fields the subclass assigns.
        this.window = createWindow();
    }

    protected abstract T createWindow();

    public void dismiss() {
        getWindow().dismiss();
    }

    public T getWindow() {
        return window;
    }

    public int getX() {
        return window.getX();
    }

    public int getY() {
        return window.getY();
    }

    public boolean isShowing() {
        return getWindow().isShowing();
    }

    public void show() {
        getWindow().show();
    }

    public void setX(int x) {
        this.window.setPositionX(x);
    }

    /**
     * Recomputes the position from the window's stored ratios and the current display size.
     */
    public void refreshLayout() {
        window.setRelativePosition();
    }

    public void setY(int y) {
        this.window.setPositionY(y);
    }
}
