// Stand-in for com.baidu.wallet.rnauth.bean.AuthConfirmBean (wallet SDK: the confirmation of the chosen card; there is no wallet server, so it fails).
package com.baidu.wallet.rnauth.bean;

public class AuthConfirmBean extends com.baidu.wallet.core.beans.BaseBean<Object> {
    public static final int BEAN_ID = 8;

    public AuthConfirmBean(android.content.Context context) {
        super(context);
    }

    @Override
    public int getBeanId() {
        return BEAN_ID;
    }
}
