// Stand-in for com.heytap.msp.push.callback.ICallBackResultService of the OPPO/Heytap push SDK
// (not served): results of the push manager's requests; code 0 means success.
package com.heytap.msp.push.callback;

public interface ICallBackResultService {
    void onRegister(int code, String registerID);

    void onUnRegister(int code);

    void onGetPushStatus(int code, int status);

    void onGetNotificationStatus(int code, int status);

    void onSetPushTime(int code, String result);

    void onError(int code, String message);
}
