// Stand-in for com.baidu.wallet.rnauth.bean.GetRnAuthQueryBean (wallet SDK: the query of a submitted ID card check; there is no wallet server, so it fails).
package com.baidu.wallet.rnauth.bean;

public class GetRnAuthQueryBean extends com.baidu.wallet.core.beans.BaseBean<Object> {
    public static final int BEAN_ID = 16;
    private int type;

    public void setParams(int type) {
        this.type = type;
    }

    @Override
    public java.util.List<com.baidu.apollon.restnet.RestNameValuePair> generateRequestParam() {
        java.util.List<com.baidu.apollon.restnet.RestNameValuePair> l = super.generateRequestParam();
        l.add(new com.baidu.apollon.restnet.RestNameValuePair("type", String.valueOf(type)));
        return l;
    }

    public GetRnAuthQueryBean(android.content.Context context) {
        super(context);
    }

    @Override
    public int getBeanId() {
        return BEAN_ID;
    }
}
