// Stand-in for com.baidu.wallet.api.ILoginBackListener (wallet SDK): the host app's sign-in answer.
package com.baidu.wallet.api;

public interface ILoginBackListener {
    void onSuccess(int loginType, String token);

    void onFail(int errorCode, String msg);
}
