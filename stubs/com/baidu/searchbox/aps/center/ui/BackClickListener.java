// Stand-in for com.baidu.searchbox.aps.center.ui.BackClickListener (plugin centre: the toolbar's back
// button closes the page).
package com.baidu.searchbox.aps.center.ui;

public class BackClickListener implements android.view.View.OnClickListener {
    private final android.app.Activity activity;

    public BackClickListener(android.app.Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View v) {
        activity.finish();
    }
}
