// Stand-in for com.baidu.searchbox.aps.center.activator.ForceUpdateConfirmListener (plugin centre: "update" answer of the force-update dialog; with no plugin server nothing updates).
package com.baidu.searchbox.aps.center.activator;

public class ForceUpdateConfirmListener implements android.content.DialogInterface.OnClickListener {
    public ForceUpdateConfirmListener(String packageName) {
    }

    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
    }
}
