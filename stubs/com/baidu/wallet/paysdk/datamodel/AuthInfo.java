// Stand-in for com.baidu.wallet.paysdk.datamodel.AuthInfo (wallet SDK): whether the payer must prove
// their identity after paying, and the text that says so.
package com.baidu.wallet.paysdk.datamodel;

public class AuthInfo implements java.io.Serializable {
    public String need_verify;
    public String display_desc;
}
