// Stand-in for com.baidu.wallet.paysdk.ui.WalletSmsActivity (wallet SDK: confirming a payment with a text message code). There is no payment service,
// so the payment ends as cancelled: the screen closes at once with RESULT_CANCELED.
package com.baidu.wallet.paysdk.ui;

public class WalletSmsActivity extends com.baidu.wallet.core.BaseActivity {
    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
