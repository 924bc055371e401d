// Stand-in for com.baidu.searchbox.aps.base.ui.PositiveButtonClickListener (plugin centre internal helper).
package com.baidu.searchbox.aps.base.ui;

public class PositiveButtonClickListener implements android.view.View.OnClickListener {
    public PositiveButtonClickListener(android.app.Activity a0) {
    }

    @Override
    public void onClick(android.view.View v) {
    }
}
