// Stand-in for com.baidu.searchbox.aps.center.ui.BackClickListener (plugin centre internal helper).
package com.baidu.searchbox.aps.center.ui;

public class BackClickListener implements android.view.View.OnClickListener {
    public BackClickListener(android.app.Activity a0) {
    }

    @Override
    public void onClick(android.view.View v) {
    }
}
