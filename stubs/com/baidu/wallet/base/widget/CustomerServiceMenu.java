// Stand-in for com.baidu.wallet.base.widget.CustomerServiceMenu (wallet SDK): the withdrawal page's
// menu; it starts with the withdrawal records item.
package com.baidu.wallet.base.widget;

public class CustomerServiceMenu extends BdMenu {
    public CustomerServiceMenu(android.view.View anchor, int recordsItemId) {
        super(anchor);
        add(recordsItemId, com.baidu.apollon.utils.ResUtils.getString(anchor.getContext(), "bd_wallet_balance_withdraw_records"), null);
    }
}
