// Stand-in for com.baidu.wallet.api.BaiduWalletDelegate (wallet SDK): the SDK-side view of the host
// app. Real-name checks need the payment service, which is not here, so they fail.
package com.baidu.wallet.api;

import android.content.Context;

import com.baidu.wallet.rnauth.RNAuthCallBack;

import java.util.Map;
import java.util.UUID;

public class BaiduWalletDelegate {
    private static final BaiduWalletDelegate INSTANCE = new BaiduWalletDelegate();
    private String preSessionId;

    public static BaiduWalletDelegate getInstance() {
        return INSTANCE;
    }

    public Context getAppContext() {
        return WalletService.appContext;
    }

    public IWalletListener getWalletListener() {
        return WalletService.listener;
    }

    /** The id of the previous page session; a new one is made on first use. */
    public synchronized String getNewPreSessionId() {
        if (preSessionId == null) {
            preSessionId = UUID.randomUUID().toString();
        }
        return preSessionId;
    }

    /** Opens a wallet H5 page; web pages open in the wallet's WebViewActivity. */
    public void openH5Module(Context context, String url, boolean withAnim) {
        com.baidu.wallet.base.widget.SDKJumpManager.getInstance().doSDKJump(context, "", null, url, false, null);
    }

    public void doRNAuth(Context context, Map<String, String> params, final RNAuthCallBack callBack) {
        WalletService.setContext(context);
        if (callBack != null) {
            WalletService.MAIN.post(() -> callBack.onRNAuthResult(WalletService.RN_AUTH_FAIL, WalletService.NO_SERVICE));
        }
    }
}
