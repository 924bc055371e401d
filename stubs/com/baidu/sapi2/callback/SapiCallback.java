// Stand-in for com.baidu.sapi2.callback.SapiCallback (passport account SDK): a request's callback.
package com.baidu.sapi2.callback;

import com.baidu.sapi2.result.SapiResult;

public interface SapiCallback {
    void onSuccess(SapiResult result);

    void onFailure(SapiResult result);

    void onStart();

    void onFinish();
}
