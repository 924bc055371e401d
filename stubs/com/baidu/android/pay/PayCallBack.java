// Stand-in for com.baidu.android.pay.PayCallBack (wallet payment SDK): the outcome of a payment.
package com.baidu.android.pay;

public interface PayCallBack {
    void onPayResult(int stateCode, String payDesc);

    /** Whether the wallet should hide its own loading dialog while paying. */
    boolean isHideLoadingDialog();
}
