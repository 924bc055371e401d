// Stand-in for com.baidu.wallet.api.BaiduWallet (wallet SDK): the host app's entry to the wallet. There
// is no payment service here (see WalletService): payments answer "cancelled", real-name checks fail
// and the wallet's service pages are not available; the wallet home is the app's own page
// (com.baidu.wallet.home.WalletHomeActivityVipHi), hosted by WalletProxyActivity2.
package com.baidu.wallet.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.baidu.android.pay.PayCallBack;
import com.baidu.wallet.core.plugins.pluginproxy.WalletProxyActivity2;
import com.baidu.wallet.rnauth.RNAuthCallBack;

import java.util.Map;

public class BaiduWallet {
    private static final BaiduWallet INSTANCE = new BaiduWallet();

    public static BaiduWallet getInstance() {
        return INSTANCE;
    }

    public void initWallet(IWalletListener listener, Context context, String channel) {
        WalletService.listener = listener;
        WalletService.channel = channel;
        WalletService.setContext(context);
    }

    public void doPay(Context context, String orderInfo, final PayCallBack callBack, Map<String, String> extras) {
        WalletService.setContext(context);
        final int code = WalletService.payCode();
        final String desc = WalletService.payDesc();
        if (callBack != null) {
            WalletService.MAIN.post(() -> callBack.onPayResult(code, desc));
        }
    }

    public void doRNAuth(Context context, Map<String, String> params, RNAuthCallBack callBack) {
        BaiduWalletDelegate.getInstance().doRNAuth(context, params, callBack);
    }

    /** Opens the wallet home. */
    public void startWallet(Context context) {
        WalletService.setContext(context);
        Intent home = new Intent(context, WalletProxyActivity2.class)
                .putExtra(WalletProxyActivity2.PACKAGE_NAME, "com.baidu.wallet.home")
                .putExtra(WalletProxyActivity2.COMPONENT_NAME, "WalletHomeActivityVipHi");
        if (!(context instanceof Activity)) {
            home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(home);
    }

    /** Wallet service pages belong to the payment service, which is not here. */
    public void gotoWalletService(Context context, String serviceCode, String options) {
        WalletService.setContext(context);
    }

    /** Hands a page to the host app, which may open it. */
    public void startPage(Context context, String page) {
        IWalletListener l = WalletService.listener;
        if (l != null) {
            l.startPage(page);
        }
    }

    public boolean isLogin() {
        return WalletService.isLogin();
    }

    public int getLoginType() {
        return WalletService.loginType;
    }

    public String getLoginToken() {
        return WalletService.loginToken;
    }

    public void login(ILoginBackListener callback) {
        WalletService.login(callback);
    }

    /** Feedback is left to the wallet's configured page. */
    public boolean handleWalletRequestForFeedBack() {
        return false;
    }
}
