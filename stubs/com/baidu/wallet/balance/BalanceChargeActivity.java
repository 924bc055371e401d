// Stand-in for com.baidu.wallet.balance.BalanceChargeActivity (wallet SDK: the top-up screen; nothing can be paid in, so it closes at once with "cancelled").
package com.baidu.wallet.balance;

public class BalanceChargeActivity extends android.app.Activity {
    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
