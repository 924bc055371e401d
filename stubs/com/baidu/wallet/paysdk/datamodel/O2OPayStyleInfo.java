// Stand-in for com.baidu.wallet.paysdk.datamodel.O2OPayStyleInfo (wallet SDK).
package com.baidu.wallet.paysdk.datamodel;

public class O2OPayStyleInfo {

    public static class BalanceInfo {
    }
}
