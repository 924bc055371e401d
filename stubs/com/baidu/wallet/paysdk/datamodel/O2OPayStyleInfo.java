// Stand-in for com.baidu.wallet.paysdk.datamodel.O2OPayStyleInfo (wallet SDK): the ways to pay offered
// for the pay code: the balance and the quick-pay cards.
package com.baidu.wallet.paysdk.datamodel;

public class O2OPayStyleInfo implements java.io.Serializable {
    public BalanceInfo balance;
    public O2OBankInfo[] easypay;

    public static class BalanceInfo implements java.io.Serializable {
        public String enabled;
        public String display_name;
        public String selected;
    }
}
