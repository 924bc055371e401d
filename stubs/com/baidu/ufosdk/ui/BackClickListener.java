// Stand-in for com.baidu.ufosdk.ui.BackClickListener (feedback SDK: back button of the feedback screen; closes it).
package com.baidu.ufosdk.ui;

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
