// Stand-in for com.baidu.searchbox.aps.center.ui.center.OpenClickListener (plugin centre): a tap on a
// plugin row's "open" button runs the plugin's default command.
package com.baidu.searchbox.aps.center.ui.center;

import com.baidu.searchbox.aps.center.callback.UICallback;

public class OpenClickListener implements android.view.View.OnClickListener {
    private final UICallback.CommonCmd.OnClickListener listener;

    public OpenClickListener(android.app.Activity activity, UICallback.CommonCmd.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(android.view.View v) {
        listener.onClick();
    }
}
