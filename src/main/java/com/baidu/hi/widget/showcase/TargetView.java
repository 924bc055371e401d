/*
 * Wraps a view and reports its on-screen rectangle. checkPosition returns null unless the view is
 * at least partly visible and its global rect neither starts right of right nor ends below bottom.
 * isEmpty always returns false.
 */
package com.baidu.hi.widget.showcase;

import android.graphics.Rect;
import android.view.View;

public class TargetView {

    public final View view;

    public TargetView(View view) {
        this.view = view;
    }

    public Rect checkPosition(int right, int bottom) {
        Rect clip = new Rect();
        if (!view.getLocalVisibleRect(clip)) {
            return null;
        }
        Rect rect = getRect();
        if (rect == null) {
            return null;
        } else {
            return (rect.bottom > bottom || rect.left > right) ? null : rect;
        }
    }

    public Rect getRect() {
        Rect location = new Rect();
        view.getGlobalVisibleRect(location);
        return location;
    }

    public boolean isEmpty() {
        return false;
    }
}
