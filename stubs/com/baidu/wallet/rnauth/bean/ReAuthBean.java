// Stand-in for com.baidu.wallet.rnauth.bean.ReAuthBean (wallet SDK: the request to check again; there is no wallet server, so it fails).
package com.baidu.wallet.rnauth.bean;

public class ReAuthBean extends com.baidu.wallet.core.beans.BaseBean<Object> {
    public static final int BEAN_ID = 9;

    public ReAuthBean(android.content.Context context) {
        super(context);
    }

    @Override
    public int getBeanId() {
        return BEAN_ID;
    }
}
