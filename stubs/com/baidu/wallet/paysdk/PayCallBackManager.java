// Stand-in for com.baidu.wallet.paysdk.PayCallBackManager (wallet SDK: tells the paying app how the
// payment ended). Payments here are answered at once by BaiduWallet.doPay, so a cancel only has to
// close the payment's screens.
package com.baidu.wallet.paysdk;

public class PayCallBackManager {
    public static void callBackClientCancel() {
        com.baidu.wallet.core.BaseActivity.exitEbpay();
    }
}
