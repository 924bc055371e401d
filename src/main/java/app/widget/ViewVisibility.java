/*
 * Reports a view's on-screen rectangle, returning null when it is hidden or lies past the given
 * screen size.
 */
package app.widget;

import android.graphics.Rect;
import android.view.View;

/**
 * 通过View去获取状态相关的信息的
 */
public class ViewVisibility {
    public final View view;

    public ViewVisibility(View view) {
        this.view = view;
    }

    /**
     * 返回可视区域
     *
     * @param screenWidth   屏幕宽度
     * @param screenHeight  屏幕高度
     */
    public Rect getVisibleRectWithin(int screenWidth, int screenHeight) {
        Rect localRect = new Rect();
        if (!view.getLocalVisibleRect(localRect)) {
            return null;
        }

        Rect visibleRect = getGlobalRect();
        if (visibleRect == null) {
            return null;
        }

        // Only the bottom and left edges are checked; a rect partly off the top or right is still
        // returned.
        if (visibleRect.bottom > screenHeight
                || visibleRect.left > screenWidth) {
            return  null;
        }

        return visibleRect;
    }

    /**
     * 获取该View在整个屏幕的Visiblity区域
     */
    public Rect getGlobalRect() {
        Rect visibleRect = new Rect();
        // The boolean result is ignored, so the rect is never null and may be empty.
        view.getGlobalVisibleRect(visibleRect);
        return visibleRect;
    }

    /**
     * 是否绘制被截断
     */
    public boolean isClipped() {
        // Always false.
        return false;
    }
}
