// Stand-in for com.baidu.wallet.paysdk.datamodel.Compliance (outside SDK).
package com.baidu.wallet.paysdk.datamodel;

public class Compliance {

    public static class AntiMoneyLaundering {
    }
}
