// Stand-in for com.baidu.wallet.paysdk.ui.BankCardDialog (wallet SDK).
package com.baidu.wallet.paysdk.ui;

public class BankCardDialog {

    public static class CardDisplayInfo {
    }

    public interface IListItemClickCallback {
        void onChangeSucceed();
    }
}
