// Stand-in for com.baidu.searchbox.aps.center.activator.ForceUpdateCancelListener (plugin centre: "cancel" answer of the force-update dialog).
package com.baidu.searchbox.aps.center.activator;

public class ForceUpdateCancelListener implements android.content.DialogInterface.OnClickListener {
    public ForceUpdateCancelListener(Object[] params, Object priority, String packageName) {
    }

    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
    }
}
