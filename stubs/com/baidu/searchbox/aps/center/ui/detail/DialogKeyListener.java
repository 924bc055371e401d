// Stand-in for com.baidu.searchbox.aps.center.ui.detail.DialogKeyListener (plugin centre internal helper).
package com.baidu.searchbox.aps.center.ui.detail;

public class DialogKeyListener implements android.content.DialogInterface.OnKeyListener {
    public DialogKeyListener(Object a0) {
    }

    @Override
    public boolean onKey(android.content.DialogInterface dialog, int keyCode, android.view.KeyEvent event) {
        return false;
    }
}
