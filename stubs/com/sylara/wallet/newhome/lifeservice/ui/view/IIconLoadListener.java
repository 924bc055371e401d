// Stand-in for com.sylara.wallet.newhome.lifeservice.ui.view.IIconLoadListener (wallet home SDK: told whether a market icon loaded).
package com.sylara.wallet.newhome.lifeservice.ui.view;

public interface IIconLoadListener {
    void showIconComplete(boolean success);
}
