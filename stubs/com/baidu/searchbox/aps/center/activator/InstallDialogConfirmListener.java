// Stand-in for com.baidu.searchbox.aps.center.activator.InstallDialogConfirmListener (plugin centre: "install" answer of the download dialog; with no plugin server nothing installs).
package com.baidu.searchbox.aps.center.activator;

public class InstallDialogConfirmListener implements android.content.DialogInterface.OnClickListener {
    public InstallDialogConfirmListener(String packageName) {
    }

    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
    }
}
