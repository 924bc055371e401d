// Part of the wallet SDK stand-in (com.baidu.wallet.api): the state shared by its entry points. There
// is no payment service here: payments answer "cancelled", real-name checks and card binding fail.
// Only a test may set another payment answer (setPayResultForTest).
package com.baidu.wallet.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class WalletService {
    /** Payment result codes: 0 paid, 1 paying, 2 cancelled. */
    public static final int PAY_SUCCESS = 0;
    public static final int PAY_CANCEL = 2;
    /** Real-name check result code for "not verified". */
    public static final int RN_AUTH_FAIL = 2;
    public static final String NO_SERVICE = "wallet service unavailable";

    static final Handler MAIN = new Handler(Looper.getMainLooper());
    static Context appContext;
    static IWalletListener listener;
    static String channel;
    static int loginType = -1;
    static String loginToken;
    private static int testPayCode = PAY_CANCEL;
    private static String testPayDesc = NO_SERVICE;

    private WalletService() {
    }

    /** For tests only: the answer the next payments get. */
    public static synchronized void setPayResultForTest(int code, String desc) {
        testPayCode = code;
        testPayDesc = desc;
    }

    static synchronized int payCode() {
        return testPayCode;
    }

    static synchronized String payDesc() {
        return testPayDesc;
    }

    static void setContext(Context context) {
        if (context != null && appContext == null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    static boolean isLogin() {
        return loginToken != null && !loginToken.isEmpty();
    }

    /** Asks the host app to sign in and keeps the token it answers with. */
    static void login(final ILoginBackListener callback) {
        IWalletListener l = listener;
        if (l == null) {
            if (callback != null) {
                callback.onFail(-1, NO_SERVICE);
            }
            return;
        }
        l.login(new ILoginBackListener() {
            @Override
            public void onSuccess(int type, String token) {
                loginType = type;
                loginToken = token;
                if (callback != null) {
                    callback.onSuccess(type, token);
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                loginType = -1;
                loginToken = null;
                if (callback != null) {
                    callback.onFail(errorCode, msg);
                }
            }
        });
    }

    static void logout() {
        loginType = -1;
        loginToken = null;
    }
}
