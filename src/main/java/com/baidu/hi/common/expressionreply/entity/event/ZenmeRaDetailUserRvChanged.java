/*
 * Event carrying a view, posted when a user list page resumes so the detail panel can use that
 * list as its scrollable child.
 */
package com.baidu.hi.common.expressionreply.entity.event;

import android.view.View;

import com.baidu.hi.OttoEvent;

public class ZenmeRaDetailUserRvChanged extends OttoEvent {
    public final View view;
    public ZenmeRaDetailUserRvChanged(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }
}
