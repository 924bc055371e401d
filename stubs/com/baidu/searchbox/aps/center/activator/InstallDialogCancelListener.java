// Stand-in for com.baidu.searchbox.aps.center.activator.InstallDialogCancelListener (plugin centre: "cancel" answer of the download dialog).
package com.baidu.searchbox.aps.center.activator;

public class InstallDialogCancelListener implements android.content.DialogInterface.OnClickListener {
    public InstallDialogCancelListener(Object priority, Object[] params, String packageName) {
    }

    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
    }
}
