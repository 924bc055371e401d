// Stand-in for com.baidu.wallet.balance.beans.StartWithdrawBean (wallet SDK: the check before a withdrawal; there is no wallet server, so it fails).
package com.baidu.wallet.balance.beans;

public class StartWithdrawBean extends com.baidu.wallet.core.beans.BaseBean<Object> {
    public static final int BEAN_ID = 17;
    private String amount;

    /** The amount, in fen. */
    public void setAmount(String fen) {
        amount = fen;
    }

    @Override
    public java.util.List<com.baidu.apollon.restnet.RestNameValuePair> generateRequestParam() {
        java.util.List<com.baidu.apollon.restnet.RestNameValuePair> l = super.generateRequestParam();
        l.add(new com.baidu.apollon.restnet.RestNameValuePair("amount", amount));
        return l;
    }

    public StartWithdrawBean(android.content.Context context) {
        super(context);
    }

    @Override
    public int getBeanId() {
        return BEAN_ID;
    }
}
