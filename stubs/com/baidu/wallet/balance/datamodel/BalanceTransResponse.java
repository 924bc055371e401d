// Stand-in for com.baidu.wallet.balance.datamodel.BalanceTransResponse (wallet SDK).
package com.baidu.wallet.balance.datamodel;

public class BalanceTransResponse {

    public static class AccountInfo {
    }
}
