// Stand-in for com.baidu.wallet.rnauth.ui.RNAuthBaseActivity (wallet SDK: base of the real-name check
// screens; each belongs to the check's flow while it is open).
package com.baidu.wallet.rnauth.ui;

public class RNAuthBaseActivity extends com.baidu.wallet.core.beans.BeanActivity {
    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.baidu.wallet.rnauth.RNAuthFlowController.addScreen(this);
    }

    @Override
    protected void onDestroy() {
        com.baidu.wallet.rnauth.RNAuthFlowController.removeScreen(this);
        super.onDestroy();
    }
}
