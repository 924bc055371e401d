// Stand-in for com.baidu.searchbox.aps.center.activator.RestartConfirmListener (plugin centre: "restart" answer of the restart dialog).
package com.baidu.searchbox.aps.center.activator;

public class RestartConfirmListener implements android.content.DialogInterface.OnClickListener {
    public RestartConfirmListener(String packageName) {
    }

    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
    }
}
