// Stand-in for com.baidu.wallet.router.RouterCallback (wallet SDK: the outcome of a routed action).
package com.baidu.wallet.router;

public interface RouterCallback {
    void onResult(int code, java.util.HashMap result);
}
