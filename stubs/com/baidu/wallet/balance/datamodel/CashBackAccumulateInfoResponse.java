// Stand-in for com.baidu.wallet.balance.datamodel.CashBackAccumulateInfoResponse (wallet SDK).
package com.baidu.wallet.balance.datamodel;

public class CashBackAccumulateInfoResponse {

    public static class CashBackItem {
    }
}
