// Stand-in for com.hihonor.push.sdk.HonorPushCallback of the Honor push SDK (not served).
package com.hihonor.push.sdk;

public interface HonorPushCallback<T> {
    void onSuccess(T result);

    void onFailure(int errorCode, String errorString);
}
