// Stand-in for com.baidu.sapi2.callback.FillUsernameCallback (passport account SDK).
package com.baidu.sapi2.callback;

import com.baidu.sapi2.result.FillUsernameResult;

public abstract class FillUsernameCallback {
    public abstract void onSuccess(FillUsernameResult result);

    public abstract void onFailure(FillUsernameResult result);

    public void onUserHaveUsername(FillUsernameResult result) {
        onFailure(result);
    }

    public void onBdussExpired(FillUsernameResult result) {
        onFailure(result);
    }

    public void onStart() {
    }

    public void onFinish() {
    }
}
