// Stand-in for com.baidu.wallet.paysdk.ui.PassFreeBackClickListener (wallet SDK: back button of the password-free page; closes it).
package com.baidu.wallet.paysdk.ui;

public class PassFreeBackClickListener implements android.view.View.OnClickListener {
    private final android.app.Activity activity;

    public PassFreeBackClickListener(android.app.Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View v) {
        activity.finish();
    }
}
