// Stand-in for com.baidu.wallet.paysdk.ui.PassFreeSaveClickListener (wallet SDK: "save" of the password-free page; with no wallet server nothing is saved).
package com.baidu.wallet.paysdk.ui;

public class PassFreeSaveClickListener implements android.view.View.OnClickListener {
    public PassFreeSaveClickListener(android.app.Activity activity) {
    }

    @Override
    public void onClick(android.view.View v) {
    }
}
