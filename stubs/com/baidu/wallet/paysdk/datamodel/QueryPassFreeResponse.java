// Stand-in for com.baidu.wallet.paysdk.datamodel.QueryPassFreeResponse (wallet SDK).
package com.baidu.wallet.paysdk.datamodel;

public class QueryPassFreeResponse {

    public static class CreditMap {
    }
}
