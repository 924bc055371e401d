// Stand-in for com.baidu.wallet.base.widget.WalletBaseEmptyView (wallet SDK).
package com.baidu.wallet.base.widget;

public class WalletBaseEmptyView {

    public interface EmptyBtnClickListener {
        void onBtnClick();
    }
}
