// Stand-in for com.baidu.searchbox.aps.center.ui.center.ExtraInstallClickListener (plugin centre): a tap
// on the "install" button of a row the host added runs the row's install action.
package com.baidu.searchbox.aps.center.ui.center;

public class ExtraInstallClickListener implements android.view.View.OnClickListener {
    private final com.baidu.searchbox.aps.center.callback.UICallback.ListItem item;

    public ExtraInstallClickListener(android.app.Activity activity, com.baidu.searchbox.aps.center.callback.UICallback.ListItem item) {
        this.item = item;
    }

    @Override
    public void onClick(android.view.View v) {
        if (item != null && item.installListener != null) {
            item.installListener.onClick();
        }
    }
}
