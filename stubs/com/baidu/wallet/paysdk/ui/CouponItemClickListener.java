// Stand-in for com.baidu.wallet.paysdk.ui.CouponItemClickListener (wallet SDK: click on a coupon row of the discount page).
package com.baidu.wallet.paysdk.ui;

public class CouponItemClickListener implements android.view.View.OnClickListener {
    public CouponItemClickListener(android.app.Activity activity) {
    }

    @Override
    public void onClick(android.view.View v) {
        v.setSelected(!v.isSelected());
    }
}
