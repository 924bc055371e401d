// Stand-in for com.baidu.wallet.balance.beans.WithdrawInfoBean (wallet SDK: the query of what a withdrawal may do; there is no wallet server, so it fails).
package com.baidu.wallet.balance.beans;

public class WithdrawInfoBean extends com.baidu.wallet.core.beans.BaseBean<Object> {
    public static final int BEAN_ID = 8;

    public WithdrawInfoBean(android.content.Context context) {
        super(context);
    }

    @Override
    public int getBeanId() {
        return BEAN_ID;
    }
}
