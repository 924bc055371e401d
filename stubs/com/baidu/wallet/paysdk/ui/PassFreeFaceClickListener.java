// Stand-in for com.baidu.wallet.paysdk.ui.PassFreeFaceClickListener (wallet SDK: the face option of the password-free page; there is no face check in this build).
package com.baidu.wallet.paysdk.ui;

public class PassFreeFaceClickListener implements android.view.View.OnClickListener {
    public PassFreeFaceClickListener(android.app.Activity activity) {
    }

    @Override
    public void onClick(android.view.View v) {
    }
}
