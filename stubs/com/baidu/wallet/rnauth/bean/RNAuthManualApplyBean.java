// Stand-in for com.baidu.wallet.rnauth.bean.RNAuthManualApplyBean (wallet SDK: the manual real-name application; there is no wallet server, so it fails).
package com.baidu.wallet.rnauth.bean;

public class RNAuthManualApplyBean extends com.baidu.wallet.core.beans.BaseBean<Object> {
    public static final int BEAN_ID = 6;
    private String validDate;

    public void setValidDate(String date) {
        validDate = date;
    }

    @Override
    public java.util.List<com.baidu.apollon.restnet.RestNameValuePair> generateRequestParam() {
        java.util.List<com.baidu.apollon.restnet.RestNameValuePair> l = super.generateRequestParam();
        l.add(new com.baidu.apollon.restnet.RestNameValuePair("valid_date", validDate));
        return l;
    }

    public RNAuthManualApplyBean(android.content.Context context) {
        super(context);
    }

    @Override
    public int getBeanId() {
        return BEAN_ID;
    }
}
