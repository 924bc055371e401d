// Stand-in for com.baidu.wallet.paysdk.datamodel.PwdRequest (wallet SDK): the pay password being set
// or checked.
package com.baidu.wallet.paysdk.datamodel;

public class PwdRequest implements java.io.Serializable {
    public String mPayPass;

    public String getRequestId() {
        return "key_pwd_request";
    }
}
