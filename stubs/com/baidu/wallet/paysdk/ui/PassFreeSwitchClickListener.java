// Stand-in for com.baidu.wallet.paysdk.ui.PassFreeSwitchClickListener (wallet SDK: the switch of the password-free page; with no wallet server nothing can be turned on).
package com.baidu.wallet.paysdk.ui;

public class PassFreeSwitchClickListener implements android.view.View.OnClickListener {
    public PassFreeSwitchClickListener(android.app.Activity activity) {
    }

    @Override
    public void onClick(android.view.View v) {
    }
}
