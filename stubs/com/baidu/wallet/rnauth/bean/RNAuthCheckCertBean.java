// Stand-in for com.baidu.wallet.rnauth.bean.RNAuthCheckCertBean (wallet SDK: the certificate check of the name and ID number; there is no wallet server, so it fails).
package com.baidu.wallet.rnauth.bean;

public class RNAuthCheckCertBean extends com.baidu.wallet.core.beans.BaseBean<Object> {
    public static final int BEAN_ID = 2;

    public RNAuthCheckCertBean(android.content.Context context) {
        super(context);
    }

    @Override
    public int getBeanId() {
        return BEAN_ID;
    }
}
