// Stand-in for com.baidu.sapi2.callback.AccountCenterCallback (passport account SDK).
package com.baidu.sapi2.callback;

import com.baidu.sapi2.result.AccountCenterResult;

public abstract class AccountCenterCallback {
    public abstract void onFinish(AccountCenterResult result);

    public void onBdussChange() {
    }

    public void onSocialBind(String provider) {
    }
}
