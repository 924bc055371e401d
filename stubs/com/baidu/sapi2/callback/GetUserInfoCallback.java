// Stand-in for com.baidu.sapi2.callback.GetUserInfoCallback (passport account SDK).
package com.baidu.sapi2.callback;

import com.baidu.sapi2.result.GetUserInfoResult;

public abstract class GetUserInfoCallback {
    public abstract void onSuccess(GetUserInfoResult result);

    public abstract void onFailure(GetUserInfoResult result);

    public void onBdussExpired(GetUserInfoResult result) {
        onFailure(result);
    }

    public void onStart() {
    }

    public void onFinish() {
    }
}
