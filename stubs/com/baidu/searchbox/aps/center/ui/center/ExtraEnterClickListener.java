// Stand-in for com.baidu.searchbox.aps.center.ui.center.ExtraEnterClickListener (plugin centre internal helper).
package com.baidu.searchbox.aps.center.ui.center;

public class ExtraEnterClickListener implements android.view.View.OnClickListener {
    public ExtraEnterClickListener(android.app.Activity activity, com.baidu.searchbox.aps.center.callback.UICallback.ListItem item) {
    }

    @Override
    public void onClick(android.view.View v) {
    }
}
