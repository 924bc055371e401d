// Stand-in for com.baidu.wallet.rnauth.RNAuthCallBack (wallet SDK): the outcome of a real-name check.
package com.baidu.wallet.rnauth;

public interface RNAuthCallBack {
    void onRNAuthResult(int statusCode, String authDesc);
}
