// Stand-in for com.baidu.searchbox.aps.center.activator.RestartCancelListener (plugin centre internal helper).
package com.baidu.searchbox.aps.center.activator;

public class RestartCancelListener implements android.content.DialogInterface.OnCancelListener {
    public RestartCancelListener(String a0) {
    }

    @Override
    public void onCancel(android.content.DialogInterface dialog) {
    }
}
