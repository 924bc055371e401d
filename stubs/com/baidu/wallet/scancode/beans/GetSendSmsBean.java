// Stand-in for com.baidu.wallet.scancode.beans.GetSendSmsBean (wallet SDK: the request that asks for an SMS code; there is no wallet server, so it fails).
package com.baidu.wallet.scancode.beans;

public class GetSendSmsBean extends com.baidu.wallet.core.beans.BaseBean<Object> {
    public static final int BEAN_ID = 23556;

    public GetSendSmsBean(android.content.Context context) {
        super(context);
    }

    @Override
    public int getBeanId() {
        return BEAN_ID;
    }
}
