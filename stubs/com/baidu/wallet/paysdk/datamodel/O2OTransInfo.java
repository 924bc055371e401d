// Stand-in for com.baidu.wallet.paysdk.datamodel.O2OTransInfo (wallet SDK): the order behind a scanned
// pay code.
package com.baidu.wallet.paysdk.datamodel;

public class O2OTransInfo implements java.io.Serializable {
    public String pay_code;
    public String goods_name;
    public String notify;
    public String score_tip;
    public String paytype_desc;
}
