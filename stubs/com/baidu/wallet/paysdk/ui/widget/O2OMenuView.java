// Stand-in for com.baidu.wallet.paysdk.ui.widget.O2OMenuView (wallet SDK).
package com.baidu.wallet.paysdk.ui.widget;

public class O2OMenuView {

    public interface OnO2OMenuItemSelectListener {
        void onMenuItemClick(String action);
    }
}
