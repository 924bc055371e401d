// Stand-in for com.baidu.searchbox.aps.center.ui.center.OpenClickListener (plugin centre internal helper).
package com.baidu.searchbox.aps.center.ui.center;

public class OpenClickListener implements android.view.View.OnClickListener {
    public OpenClickListener(android.app.Activity activity, Object listener) {
    }

    @Override
    public void onClick(android.view.View v) {
    }
}
