// Stand-in for com.baidu.wallet.paysdk.beans.ResultCallback (wallet SDK): told when a request's result
// is ready to be shown.
package com.baidu.wallet.paysdk.beans;

public interface ResultCallback {
    void onResult();
}
