// Stand-in for com.baidu.wallet.paysdk.datamodel.WithdrawInfoResponse (wallet SDK).
package com.baidu.wallet.paysdk.datamodel;

public class WithdrawInfoResponse {

    public static class FastPayCardInfo {
    }
}
