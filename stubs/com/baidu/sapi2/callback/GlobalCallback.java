// Stand-in for com.baidu.sapi2.callback.GlobalCallback (passport account SDK): account-wide events.
package com.baidu.sapi2.callback;

import com.baidu.sapi2.SapiAccount;

public abstract class GlobalCallback {
    public void onLoginStatusChange() {
    }

    public void onLogoutSuccess(SapiAccount account) {
    }

    public void onNeedInitPassSdk() {
    }
}
