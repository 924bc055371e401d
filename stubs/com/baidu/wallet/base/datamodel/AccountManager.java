// Stand-in for com.baidu.wallet.base.datamodel.AccountManager (wallet SDK): the wallet's sign-in state.
package com.baidu.wallet.base.datamodel;

import android.content.Context;

import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.api.WalletLoginHelper;

public class AccountManager {
    private static final AccountManager INSTANCE = new AccountManager();
    private int loginType = -1;
    private String token;

    public static AccountManager getInstance(Context context) {
        return INSTANCE;
    }

    /** Per-account file prefix: a hash of the sign-in token, "" when signed out. */
    public String getFileNamePrefix() {
        return token == null ? "" : Integer.toHexString(token.hashCode()) + "_";
    }

    public void saveBdussOrToken(int type, String value) {
        loginType = type;
        token = value;
    }

    /** Signed in while a token is held. */
    public boolean isLogin() {
        return token != null && !token.isEmpty();
    }

    public String getBdussOrToken() {
        return token;
    }

    public void logout() {
        loginType = -1;
        token = null;
        WalletLoginHelper.getInstance().handlerWalletError(WalletLoginHelper.ERROR_LOGIN_EXPIRED);
    }
}
