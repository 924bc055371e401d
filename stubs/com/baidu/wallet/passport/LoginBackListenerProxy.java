// Stand-in for com.baidu.wallet.passport.LoginBackListenerProxy (wallet SDK): passes a sign-in's outcome
// on to the listener the page gave, on the main thread.
package com.baidu.wallet.passport;

public class LoginBackListenerProxy implements com.baidu.wallet.api.ILoginBackListener {
    private final com.baidu.wallet.api.ILoginBackListener listener;
    private final android.os.Handler main = new android.os.Handler(android.os.Looper.getMainLooper());

    public LoginBackListenerProxy(android.content.Context context, com.baidu.wallet.api.ILoginBackListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(int loginType, String token) {
        if (listener != null) {
            main.post(() -> listener.onSuccess(loginType, token));
        }
    }

    @Override
    public void onFail(int errorCode, String msg) {
        if (listener != null) {
            main.post(() -> listener.onFail(errorCode, msg));
        }
    }
}
