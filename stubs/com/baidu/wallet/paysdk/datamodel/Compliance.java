// Stand-in for com.baidu.wallet.paysdk.datamodel.Compliance (wallet SDK): the compliance block of a pay
// result.
package com.baidu.wallet.paysdk.datamodel;

public class Compliance implements java.io.Serializable {
    public AntiMoneyLaundering anti_money_laundering;

    public static class AntiMoneyLaundering implements java.io.Serializable {
        public String after_pay_identity;
        public String auth_msg;
    }
}
