// Stand-in for com.baidu.sapi2.callback.AccountRealNameCallback (passport account SDK).
package com.baidu.sapi2.callback;

import com.baidu.sapi2.result.AccountRealNameResult;

public abstract class AccountRealNameCallback {
    public void onFinish(AccountRealNameResult result) {
    }
}
