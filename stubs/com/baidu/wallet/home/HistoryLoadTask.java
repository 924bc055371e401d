// Stand-in for com.baidu.wallet.home.HistoryLoadTask (wallet SDK: sign-in result of the wallet home's history entry; sign-in never succeeds in this build).
package com.baidu.wallet.home;

public class HistoryLoadTask implements com.baidu.wallet.api.ILoginBackListener {
    public HistoryLoadTask(android.app.Activity activity) {
    }

    @Override
    public void onSuccess(int loginType, String token) {
    }

    @Override
    public void onFail(int errorCode, String msg) {
    }
}
