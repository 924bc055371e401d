// Stand-in for com.baidu.searchbox.aps.center.ui.TitleClickListener (plugin centre internal helper).
package com.baidu.searchbox.aps.center.ui;

public class TitleClickListener implements android.view.View.OnClickListener {
    public TitleClickListener(android.app.Activity a0) {
    }

    @Override
    public void onClick(android.view.View v) {
    }
}
