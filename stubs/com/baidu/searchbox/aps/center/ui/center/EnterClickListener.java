// Stand-in for com.baidu.searchbox.aps.center.ui.center.EnterClickListener (plugin centre internal helper).
package com.baidu.searchbox.aps.center.ui.center;

public class EnterClickListener implements android.view.View.OnClickListener {
    public EnterClickListener(android.app.Activity activity, String item) {
    }

    @Override
    public void onClick(android.view.View v) {
    }
}
