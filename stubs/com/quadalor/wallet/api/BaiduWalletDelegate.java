// Stand-in for com.quadalor.wallet.api.BaiduWalletDelegate (wallet SDK): the security check of the
// running environment. The check needs the wallet security module, which is not here; it answers
// (-1, reason).
package com.quadalor.wallet.api;

import android.util.Pair;

public class BaiduWalletDelegate {
    private static final BaiduWalletDelegate INSTANCE = new BaiduWalletDelegate();

    public static BaiduWalletDelegate getInstance() {
        return INSTANCE;
    }

    public Pair<Integer, Object> checkSecurityEvn() {
        return new Pair<>(-1, "security module unavailable");
    }
}
