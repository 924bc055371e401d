// Stand-in for com.baidu.wallet.scancode.beans.QueryPayResultBean (wallet SDK: the request that asks a pay result; there is no wallet server, so it fails).
package com.baidu.wallet.scancode.beans;

public class QueryPayResultBean extends com.baidu.wallet.core.beans.BaseBean<Object> {
    public static final int BEAN_ID = 23558;

    public QueryPayResultBean(android.content.Context context) {
        super(context);
    }

    @Override
    public int getBeanId() {
        return BEAN_ID;
    }
}
