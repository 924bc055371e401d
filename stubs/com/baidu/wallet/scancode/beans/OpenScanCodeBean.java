// Stand-in for com.baidu.wallet.scancode.beans.OpenScanCodeBean (wallet SDK: the request that opens the pay code; there is no wallet server, so it fails).
package com.baidu.wallet.scancode.beans;

public class OpenScanCodeBean extends com.baidu.wallet.core.beans.BaseBean<Object> {
    public static final int BEAN_ID = 53249;

    public OpenScanCodeBean(android.content.Context context) {
        super(context);
    }

    @Override
    public int getBeanId() {
        return BEAN_ID;
    }
}
