// Stand-in for com.baidu.searchbox.aps.center.ui.center.ExtraOpenClickListener (plugin centre internal helper).
package com.baidu.searchbox.aps.center.ui.center;

public class ExtraOpenClickListener implements android.view.View.OnClickListener {
    public ExtraOpenClickListener(android.app.Activity activity, com.baidu.searchbox.aps.center.callback.UICallback.ListItem item) {
    }

    @Override
    public void onClick(android.view.View v) {
    }
}
