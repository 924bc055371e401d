// Stand-in for com.baidu.wallet.scancode.beans.CloseScanCodeBean (wallet SDK: the request that closes the pay code; there is no wallet server, so it fails).
package com.baidu.wallet.scancode.beans;

public class CloseScanCodeBean extends com.baidu.wallet.core.beans.BaseBean<Object> {
    public static final int BEAN_ID = 3338;

    public CloseScanCodeBean(android.content.Context context) {
        super(context);
    }

    @Override
    public int getBeanId() {
        return BEAN_ID;
    }
}
