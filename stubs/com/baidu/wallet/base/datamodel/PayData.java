// Stand-in for com.baidu.wallet.base.datamodel.PayData (outside SDK).
package com.baidu.wallet.base.datamodel;

public class PayData {

    public static class BaseDiscount {
    }
}
