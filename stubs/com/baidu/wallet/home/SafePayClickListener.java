// Stand-in for com.baidu.wallet.home.SafePayClickListener (wallet SDK: the "safe pay" button of the wallet home; there are no security settings in this build).
package com.baidu.wallet.home;

public class SafePayClickListener implements android.view.View.OnClickListener {
    public SafePayClickListener(android.app.Activity activity) {
    }

    @Override
    public void onClick(android.view.View v) {
    }
}
