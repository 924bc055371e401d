// Stand-in for com.baidu.searchbox.aps.center.ui.center.ExtraOpenClickListener (plugin centre): a tap
// on the "open" button of a row the host added runs the row's open action.
package com.baidu.searchbox.aps.center.ui.center;

public class ExtraOpenClickListener implements android.view.View.OnClickListener {
    private final com.baidu.searchbox.aps.center.callback.UICallback.ListItem item;

    public ExtraOpenClickListener(android.app.Activity activity, com.baidu.searchbox.aps.center.callback.UICallback.ListItem item) {
        this.item = item;
    }

    @Override
    public void onClick(android.view.View v) {
        if (item != null && item.openListener != null) {
            item.openListener.onClick();
        }
    }
}
