// Stand-in for com.baidu.wallet.balance.beans.CashBackAccumulateInfoBean (wallet SDK: the query of the cash back received; there is no wallet server, so it fails).
package com.baidu.wallet.balance.beans;

public class CashBackAccumulateInfoBean extends com.baidu.wallet.core.beans.BaseBean<Object> {
    public static final int BEAN_ID = 6;
    private int startIndex;

    public void setStartIndex(int index) {
        startIndex = index;
    }

    @Override
    public java.util.List<com.baidu.apollon.restnet.RestNameValuePair> generateRequestParam() {
        java.util.List<com.baidu.apollon.restnet.RestNameValuePair> l = super.generateRequestParam();
        l.add(new com.baidu.apollon.restnet.RestNameValuePair("start", String.valueOf(startIndex)));
        return l;
    }

    public CashBackAccumulateInfoBean(android.content.Context context) {
        super(context);
    }

    @Override
    public int getBeanId() {
        return BEAN_ID;
    }
}
