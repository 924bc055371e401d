// Stand-in for com.baidu.searchbox.aps.center.activator.DisableDialogCancelListener (plugin centre: "cancel" answer of the plugin-disabled dialog).
package com.baidu.searchbox.aps.center.activator;

public class DisableDialogCancelListener implements android.content.DialogInterface.OnClickListener {
    public DisableDialogCancelListener(Object[] params, Object priority, String packageName) {
    }

    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
    }
}
