// Stand-in for com.baidu.wallet.router.RouterCallback (outside SDK).
package com.baidu.wallet.router;

public class RouterCallback {
}
