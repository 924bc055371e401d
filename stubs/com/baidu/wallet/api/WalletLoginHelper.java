// Stand-in for com.baidu.wallet.api.WalletLoginHelper (wallet SDK): wallet sign-in through the host app.
package com.baidu.wallet.api;

public class WalletLoginHelper {
    public static final int ERROR_LOGIN_EXPIRED = 5003;
    private static final WalletLoginHelper INSTANCE = new WalletLoginHelper();

    public static WalletLoginHelper getInstance() {
        return INSTANCE;
    }

    public boolean isLogin() {
        return WalletService.isLogin();
    }

    /** The sign-in token the host app gave, null when signed out. */
    public String getLoginData() {
        return WalletService.loginToken;
    }

    public void login(ILoginBackListener callback) {
        WalletService.login(callback);
    }

    /** A server error that means the sign-in expired signs the wallet out. */
    public void handlerWalletError(int errorCode) {
        if (errorCode == ERROR_LOGIN_EXPIRED) {
            WalletService.logout();
        }
    }
}
