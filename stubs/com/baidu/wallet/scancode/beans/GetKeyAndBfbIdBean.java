// Stand-in for com.baidu.wallet.scancode.beans.GetKeyAndBfbIdBean (wallet SDK: the request that fetches the pay code keys; there is no wallet server, so it fails).
package com.baidu.wallet.scancode.beans;

public class GetKeyAndBfbIdBean extends com.baidu.wallet.core.beans.BaseBean<Object> {
    public static final int BEAN_ID = 53255;

    public GetKeyAndBfbIdBean(android.content.Context context) {
        super(context);
    }

    @Override
    public int getBeanId() {
        return BEAN_ID;
    }
}
