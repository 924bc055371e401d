/*
 * Gates the app's wallet SDK entry points through one lazily created shared manager. setChannel
 * must come first, because every SDK entry point calls channel.contains and returns at once for a
 * channel containing BLOCKED_CHANNEL. initWallet2 registers a WalletListenerImpl with the SDK
 * once. The pay, start, balance and RNAuth calls set walletStarted, and logoutWallet clears it
 * after the SDK logout.
 */
package com.baidu.hi.wallet;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.android.pay.PayCallBack;
import com.baidu.hi.HiApplication;
import com.baidu.hi.entity.User;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.lightapp.base.LightAppWrapper;
import com.baidu.wallet.rnauth.RNAuthCallBack;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import account2.AccountManager2;

public class WalletManager {
    public static volatile WalletManager instance;
    /**
     * Matched as a substring: any channel containing it turns the entry points into no-ops.
     */
    public static final String BLOCKED_CHANNEL = "duenergy";

    public static WalletManager getInstance() {
        if (instance == null) {
            synchronized (WalletManager.class) {
                if (instance == null) {
                    instance = new WalletManager();
                }
            }
        }
        return instance;
    }

    public String channel;

    /**
     * True after an entry point reached the SDK; logoutWallet calls the SDK logout only while it
     * is true.
     */
    public boolean walletStarted = false;
    public WalletListenerImpl walletListener;

    /**
     * Flipped once by initWallet2, so later calls do nothing, even when the first call returned
     * early for a blocked channel.
     */
    public final AtomicBoolean initGuard = new AtomicBoolean(false);

    public static String getUserId() {
        // Returns "" when there is no current user; an empty stored value triggers
        // parseBdussCookie and a second read, whose result is returned as is.
        User user = AccountManager2.getInstance().getNowUser();
        String bduss = "";
        if (user != null) {
            bduss = user.getBduss();
        }
        if (user != null && TextUtils.isEmpty(bduss)) {
            user.parseBdussCookie();
            bduss = user.getBduss();
        }
        return bduss;
    }

    public static void notifyRNAuthResult(final RNAuthCallBack callBack, final int statusCode, final String authDesc) {
        // Logged as a warning for every result; the callback may be null, as it is when
        // doRNAuthDefault calls.
        WalletLog.logWarn("[RN]RNAuthResult statusCode: " + statusCode + " authDesc: " + authDesc);
        if (callBack != null) {
            callBack.onRNAuthResult(statusCode, authDesc);
        }
    }

    public void doRNAuth2(final Context context, final Map<String, String> params, @Nullable final RNAuthCallBack callback) {
        if (channel.contains(BLOCKED_CHANNEL)) {
            return;
        }
        WalletLog.logInfo("WalletManager start doRNAuth.");
        try {
            BaiduWallet.getInstance().doRNAuth(context, params,
                    (resultCode, authDesc) -> notifyRNAuthResult(callback, resultCode, authDesc));
        } catch (Exception ex) {
            WalletLog.logError("doRNAuth", ex);
        }
        // Set after the try, so it holds even when doRNAuth threw; the pay, start and balance
        // calls set it only when the SDK call returns.
        walletStarted = true;
    }

    public void initWallet2(final Context context) {
        // compareAndSet lets exactly one caller through, even with concurrent calls; the rest skip
        // silently.
        if (initGuard.compareAndSet(false, true)) {
            if (channel.contains(BLOCKED_CHANNEL)) {
                return;
            }
            WalletLog.logInfo("WalletManager initWallet ...");
            // walletListener is assigned before the SDK calls, so it stays set if initWallet or
            // initLightApp throws.
            if (walletListener == null) {
                WalletLog.logInfo("WalletManager real initWallet ...");
                try {
                    walletListener = new WalletListenerImpl(context);
                    // The same listener serves both the wallet layer and the light-app layer.
                    BaiduWallet.getInstance().initWallet(walletListener, context, "hi");
                    LightAppWrapper.getInstance().initLightApp(walletListener);
                } catch (Exception ex) {
                    WalletLog.logError("initWallet", ex);
                }
            } else {
                WalletLog.logInfo("WalletManager has already initialized Wallet ...");
            }
        }
    }

    public void logoutWallet() {
        if (channel.contains(BLOCKED_CHANNEL)) {
            return;
        }
        WalletLog.logInfo("WalletManager logoutWallet.");
        try {
            // The SDK logout runs only after some entry point set walletStarted. The flag is set
            // back to false once the logout returns.
            if (!isWalletStarted()) {
                WalletLog.logInfo("WalletManager has already logged out wallet ...");
            } else {
                WalletLog.logInfo("WalletManager logout wallet ...");
                // Uses the application context, since this method is given no Context.
                AccountManager.getInstance(HiApplication.context).logout();
                walletStarted = false;
            }
        } catch (Exception ex) {
            WalletLog.logError("logoutWallet", ex);
        }
    }

    public void doPay2(Context context, String params, PayCallBack callBack) {
        if (channel.contains(BLOCKED_CHANNEL)) {
            return;
        }
        WalletLog.logInfo("WalletManager start doPay");
        try {
            // An empty map: no external parameters go with the order.
            final Map<String, String> externalParams = new HashMap<>();
            BaiduWallet.getInstance().doPay(context, params, callBack, externalParams);
            // Set only once doPay returns without throwing.
            walletStarted = true;
        } catch (Exception ex) {
            WalletLog.logError("startDoPay", ex);
        }
    }

    public void startWallet2(Context context) {
        if (channel.contains(BLOCKED_CHANNEL)) {
            return;
        }
        WalletLog.logInfo("WalletManager startWallet.");
        try {
            BaiduWallet.getInstance().startWallet(context);
            walletStarted = true;
        } catch (Exception ex) {
            WalletLog.logError("startWallet", ex);
        }
    }

    public void startBalancePage(Context context) {
        if (channel.contains(BLOCKED_CHANNEL)) {
            return;
        }
        WalletLog.logInfo("WalletManager start WalletBallence.");
        try {
            BaiduWallet.getInstance().gotoWalletService(context, WalletServiceCode.BALANCE.getType(), null);
            walletStarted = true;
        } catch (Exception ex) {
            WalletLog.logError("startWalletBallence", ex);
        }
    }

    public void doRNAuthDefault(Context context, Map<String, String> params) {
        doRNAuth2(context, params, null);
    }

    /**
     * Service keys passed as strings to gotoWalletService; only BALANCE is used in this class.
     */
    public enum WalletServiceCode {
        BALANCE("32"),
        MAIN_PAGE("10240");

        private final String key;

        WalletServiceCode(String key) {
            this.key = key;
        }

        public String getType() {
            return key;
        }
    }

    public void setChannel(@NonNull String channel) {
        this.channel = channel;
    }

    public boolean isWalletStarted() {
        return walletStarted;
    }
}
