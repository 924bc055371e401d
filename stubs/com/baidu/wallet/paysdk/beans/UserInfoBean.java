// Stand-in for com.baidu.wallet.paysdk.beans.UserInfoBean (wallet SDK: the request for the user's
// wallet; there is no wallet server, so it fails).
package com.baidu.wallet.paysdk.beans;

public class UserInfoBean extends com.baidu.wallet.core.beans.BaseBean<com.baidu.wallet.paysdk.datamodel.DirectPayContentResponse> {
    public static final int BEAN_ID = 6;
    private int checkPrePass;
    private String prePassSign;

    public UserInfoBean(android.content.Context context) {
        super(context);
    }

    public void setCheckPrePassSign(int check, String sign) {
        checkPrePass = check;
        prePassSign = sign;
    }

    @Override
    public java.util.List<com.baidu.apollon.restnet.RestNameValuePair> generateRequestParam() {
        java.util.List<com.baidu.apollon.restnet.RestNameValuePair> l = super.generateRequestParam();
        l.add(new com.baidu.apollon.restnet.RestNameValuePair("check_pre_pass", String.valueOf(checkPrePass)));
        l.add(new com.baidu.apollon.restnet.RestNameValuePair("pre_pass_sign", prePassSign));
        return l;
    }

    @Override
    public int getBeanId() {
        return BEAN_ID;
    }
}
