// Stand-in for com.baidu.wallet.scancode.beans.GetPayResultPushBean (wallet SDK: the request that polls for a pay result; there is no wallet server, so it fails).
package com.baidu.wallet.scancode.beans;

public class GetPayResultPushBean extends com.baidu.wallet.core.beans.BaseBean<Object> {
    public static final int BEAN_ID = 23555;

    public GetPayResultPushBean(android.content.Context context) {
        super(context);
    }

    @Override
    public int getBeanId() {
        return BEAN_ID;
    }
}
