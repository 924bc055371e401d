// Stand-in for com.baidu.searchbox.aps.center.ui.detail.ReloadClickListener (plugin centre internal helper).
package com.baidu.searchbox.aps.center.ui.detail;

public class ReloadClickListener implements android.view.View.OnClickListener {
    public ReloadClickListener(android.app.Activity a0) {
    }

    @Override
    public void onClick(android.view.View v) {
    }
}
