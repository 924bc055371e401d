// Stand-in for com.baidu.wallet.paysdk.ui.PwdPayActivity (wallet SDK: paying with the pay password). There is no payment service,
// so the payment ends as cancelled: the screen closes at once with RESULT_CANCELED.
package com.baidu.wallet.paysdk.ui;

public class PwdPayActivity extends com.baidu.wallet.core.BaseActivity {
    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
