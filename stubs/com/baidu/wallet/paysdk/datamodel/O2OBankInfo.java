// Stand-in for com.baidu.wallet.paysdk.datamodel.O2OBankInfo (wallet SDK): one way to pay in the pay
// code's list (a bank card, or the balance).
package com.baidu.wallet.paysdk.datamodel;

public class O2OBankInfo implements java.io.Serializable {
    /** "1" when it can be picked. */
    public String enabled;
    public String display_name;
    /** "1" when it is the chosen one. */
    public String selected;
    public boolean isBankCard = true;
    public String pay_type;
    public String card_no;
}
