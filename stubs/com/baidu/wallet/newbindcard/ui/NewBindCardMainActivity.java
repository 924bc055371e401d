// Stand-in for com.baidu.wallet.newbindcard.ui.NewBindCardMainActivity (wallet SDK: the add-card screen; no card can be bound, so it closes at once with "cancelled").
package com.baidu.wallet.newbindcard.ui;

public class NewBindCardMainActivity extends android.app.Activity {
    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
