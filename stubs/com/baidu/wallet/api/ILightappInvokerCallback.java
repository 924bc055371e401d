// Stand-in for com.baidu.wallet.api.ILightappInvokerCallback (wallet SDK): a light-app call's answer.
package com.baidu.wallet.api;

public interface ILightappInvokerCallback {
    void onResult(int resultCode, String result);
}
