// Stand-in for com.baidu.wallet.paysdk.beans.GetCardInfoBean (wallet SDK: the request for a card's
// details; there is no wallet server, so it fails).
package com.baidu.wallet.paysdk.beans;

import com.baidu.apollon.restnet.RestNameValuePair;

public class GetCardInfoBean extends com.baidu.wallet.core.beans.BaseBean<Object> {
    public static final int BEAN_ID = 4;
    private com.baidu.wallet.paysdk.datamodel.BindFastRequest request;
    private String accountIndex;

    public GetCardInfoBean(android.content.Context context) {
        super(context);
    }

    public void setBindFastRequest(com.baidu.wallet.paysdk.datamodel.BindFastRequest r) {
        request = r;
    }

    public void setAccountIndex(String index) {
        accountIndex = index;
    }

    @Override
    public java.util.List<RestNameValuePair> generateRequestParam() {
        java.util.List<RestNameValuePair> l = super.generateRequestParam();
        l.add(new RestNameValuePair("account_index", accountIndex));
        if (request != null) {
            l.add(new RestNameValuePair("security_params", request.mSecurityParams));
        }
        return l;
    }

    @Override
    public int getBeanId() {
        return BEAN_ID;
    }
}
