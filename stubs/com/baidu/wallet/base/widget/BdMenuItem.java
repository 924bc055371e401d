// Stand-in for com.baidu.wallet.base.widget.BdMenuItem (wallet SDK).
package com.baidu.wallet.base.widget;

public class BdMenuItem {

    public interface OnItemClickListener {
        void onClick(com.baidu.wallet.base.widget.BdMenuItem item);
    }
}
