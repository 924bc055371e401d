// Stand-in for com.baidu.wallet.balance.BalanceTransDetailActivity (wallet SDK): the detail of one
// balance record (the "wallet_balance_trans_info" extra): its amount in yuan, time and remark.
package com.baidu.wallet.balance;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.wallet.balance.datamodel.BalanceTransResponse;

public class BalanceTransDetailActivity extends com.baidu.wallet.core.BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object o = getIntent().getSerializableExtra("wallet_balance_trans_info");
        if (!(o instanceof BalanceTransResponse.AccountInfo)) {
            finish();
            return;
        }
        BalanceTransResponse.AccountInfo info = (BalanceTransResponse.AccountInfo) o;
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        for (String line : new String[] {
                com.baidu.wallet.core.utils.StringUtils.fen2Yuan(info.amount), info.mCreateTime, info.remark}) {
            TextView t = new TextView(this);
            t.setText(line);
            page.addView(t);
        }
        setContentView(page);
    }
}
