// Stand-in for com.baidu.wallet.scancode.beans.GetPayResultPushBean (wallet SDK: the request that asks the server to push a pay code's result; there is no wallet server, so it fails).
package com.baidu.wallet.scancode.beans;

public class GetPayResultPushBean extends com.baidu.wallet.core.beans.BaseBean<Object> {
    public static final int BEAN_ID = 53257;
    private String previousCode;
    private String currentCode;

    public GetPayResultPushBean(android.content.Context context) {
        super(context);
    }

    public void setPayCodes(String previous, String current) {
        previousCode = previous;
        currentCode = current;
    }

    @Override
    public java.util.List<com.baidu.apollon.restnet.RestNameValuePair> generateRequestParam() {
        java.util.List<com.baidu.apollon.restnet.RestNameValuePair> l = super.generateRequestParam();
        l.add(new com.baidu.apollon.restnet.RestNameValuePair("pre_pay_code", previousCode));
        l.add(new com.baidu.apollon.restnet.RestNameValuePair("pay_code", currentCode));
        return l;
    }

    @Override
    public int getBeanId() {
        return BEAN_ID;
    }
}
