// Stand-in for com.baidu.sapi2.callback.GetTplStokenCallback (passport account SDK).
package com.baidu.sapi2.callback;

import com.baidu.sapi2.result.GetTplStokenResult;

public abstract class GetTplStokenCallback {
    public abstract void onSuccess(GetTplStokenResult result);

    public abstract void onFailure(GetTplStokenResult result);

    public void onStart() {
    }

    public void onFinish() {
    }
}
