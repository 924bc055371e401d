/*
 * Callbacks for showing a menu at a given Point and for dismissing it.
 */
package com.baidu.hi.widget.selectedview.Interface;

import android.graphics.Point;

public interface ISelectMenuListener {
    void show(Point point);

    void dismiss();
}
