// Stand-in for com.baidu.wallet.scancode.beans.QueryPayResultBean (wallet SDK: the request that asks a pay result; there is no wallet server, so it fails).
package com.baidu.wallet.scancode.beans;

public class QueryPayResultBean extends com.baidu.wallet.core.beans.BaseBean<Object> {
    public static final int BEAN_ID = 53252;
    private String payCode;

    public QueryPayResultBean(android.content.Context context) {
        super(context);
    }

    public void setPayCode(String payCode) {
        this.payCode = payCode;
    }

    @Override
    public java.util.List<com.baidu.apollon.restnet.RestNameValuePair> generateRequestParam() {
        java.util.List<com.baidu.apollon.restnet.RestNameValuePair> l = super.generateRequestParam();
        l.add(new com.baidu.apollon.restnet.RestNameValuePair("pay_code", payCode));
        return l;
    }

    @Override
    public int getBeanId() {
        return BEAN_ID;
    }
}
