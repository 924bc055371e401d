// Stand-in for com.baidu.wallet.paysdk.beans.CalcPaymentBean (wallet SDK: the request that works the
// price out again after a discount is chosen or dropped; there is no wallet server, so it fails).
package com.baidu.wallet.paysdk.beans;

import com.baidu.apollon.restnet.RestNameValuePair;

public class CalcPaymentBean extends com.baidu.wallet.core.beans.BaseBean<Object> {
    public static final int BEAN_ID = 16;
    private int type;
    private int index;
    private String select;

    public CalcPaymentBean(android.content.Context context) {
        super(context);
    }

    /** The list (1 activities, 2 coupons), the place in it, and "1" to choose or "0" to drop. */
    public void setCalcParams(int type, int index, String select) {
        this.type = type;
        this.index = index;
        this.select = select;
    }

    @Override
    public java.util.List<RestNameValuePair> generateRequestParam() {
        java.util.List<RestNameValuePair> l = super.generateRequestParam();
        l.add(new RestNameValuePair("type", String.valueOf(type)));
        l.add(new RestNameValuePair("index", String.valueOf(index)));
        l.add(new RestNameValuePair("select", select));
        return l;
    }

    @Override
    public int getBeanId() {
        return BEAN_ID;
    }
}
