// Stand-in for com.baidu.sapi2.callback.GetDynamicPwdCallback (passport account SDK): SMS code request.
package com.baidu.sapi2.callback;

import com.baidu.sapi2.result.SapiResult;

public abstract class GetDynamicPwdCallback implements SapiCallback {
    public abstract void onCaptchaRequired(SapiResult result);
}
