// Stand-in for com.baidu.wallet.paysdk.api.BaiduPay (wallet payment SDK). Binding a card needs the
// payment service, which is not here, so it fails.
package com.baidu.wallet.paysdk.api;

import android.content.Context;

import com.baidu.android.pay.ScanCodeCallBack;
import com.baidu.wallet.api.WalletService;

public class BaiduPay {
    public interface IBindCardCallback {
        void onChangeSucceed(String token);

        void onChangeFailed(String msg);
    }

    private static final BaiduPay INSTANCE = new BaiduPay();
    private ScanCodeCallBack scanCallback;

    public static BaiduPay getInstance() {
        return INSTANCE;
    }

    public void doBindCard(Context context, final IBindCardCallback callback) {
        if (callback != null) {
            new android.os.Handler(android.os.Looper.getMainLooper())
                    .post(() -> callback.onChangeFailed(WalletService.NO_SERVICE));
        }
    }

    /** Binding a card for a merchant (its number given) fails like any other binding. */
    public void doBindCard4Firm(Context context, final IBindCardCallback callback, String spNo) {
        doBindCard(context, callback);
    }

    public ScanCodeCallBack getScanCallback() {
        return scanCallback;
    }

    public void setScanCallback(ScanCodeCallBack callback) {
        scanCallback = callback;
    }
}
