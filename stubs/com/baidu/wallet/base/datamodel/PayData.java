// Stand-in for com.baidu.wallet.base.datamodel.PayData (wallet SDK).
package com.baidu.wallet.base.datamodel;

public class PayData {

    public static class BaseDiscount {
    }
}
