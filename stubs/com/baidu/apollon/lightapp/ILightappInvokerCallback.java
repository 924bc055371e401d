// Stand-in for com.baidu.apollon.lightapp.ILightappInvokerCallback (wallet base SDK).
package com.baidu.apollon.lightapp;

public interface ILightappInvokerCallback {
    void onResult(int resultCode, String result);
}
