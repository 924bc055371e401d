// Stand-in for com.baidu.wallet.paysdk.datamodel.PayRequest (wallet SDK).
package com.baidu.wallet.paysdk.datamodel;

public class PayRequest {

    public static class PayPrice {
    }
}
