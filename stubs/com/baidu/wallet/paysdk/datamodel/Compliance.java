// Stand-in for com.baidu.wallet.paysdk.datamodel.Compliance (wallet SDK).
package com.baidu.wallet.paysdk.datamodel;

public class Compliance {

    public static class AntiMoneyLaundering {
    }
}
