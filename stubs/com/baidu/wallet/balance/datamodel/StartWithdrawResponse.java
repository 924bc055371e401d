// Stand-in for com.baidu.wallet.balance.datamodel.StartWithdrawResponse (wallet SDK).
package com.baidu.wallet.balance.datamodel;

public class StartWithdrawResponse {

    public static class ViolationInfo {
    }
}
