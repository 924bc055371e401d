// Stand-in for com.baidu.searchbox.aps.center.ui.center.ExtraEnterClickListener (plugin centre): a tap
// on the "enter" button of a row the host added runs the row's enter action.
package com.baidu.searchbox.aps.center.ui.center;

public class ExtraEnterClickListener implements android.view.View.OnClickListener {
    private final com.baidu.searchbox.aps.center.callback.UICallback.ListItem item;

    public ExtraEnterClickListener(android.app.Activity activity, com.baidu.searchbox.aps.center.callback.UICallback.ListItem item) {
        this.item = item;
    }

    @Override
    public void onClick(android.view.View v) {
        if (item != null && item.enterListener != null) {
            item.enterListener.onClick();
        }
    }
}
