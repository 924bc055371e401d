// Stand-in for com.baidu.wallet.balance.datamodel.CashBackAccumulateInfoResponse (outside SDK).
package com.baidu.wallet.balance.datamodel;

public class CashBackAccumulateInfoResponse {

    public static class CashBackItem {
    }
}
