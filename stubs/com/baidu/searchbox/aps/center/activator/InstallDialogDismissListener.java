// Stand-in for com.baidu.searchbox.aps.center.activator.InstallDialogDismissListener (plugin centre internal helper).
package com.baidu.searchbox.aps.center.activator;

public class InstallDialogDismissListener implements android.content.DialogInterface.OnDismissListener {
    public InstallDialogDismissListener(String a0) {
    }

    @Override
    public void onDismiss(android.content.DialogInterface dialog) {
    }
}
