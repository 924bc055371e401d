// Stand-in for com.baidu.wallet.scancode.beans.GetLimitPayBean (wallet SDK: the request that asks the pay limit; there is no wallet server, so it fails).
package com.baidu.wallet.scancode.beans;

public class GetLimitPayBean extends com.baidu.wallet.core.beans.BaseBean<Object> {
    public static final int BEAN_ID = 23554;

    public GetLimitPayBean(android.content.Context context) {
        super(context);
    }

    @Override
    public int getBeanId() {
        return BEAN_ID;
    }
}
