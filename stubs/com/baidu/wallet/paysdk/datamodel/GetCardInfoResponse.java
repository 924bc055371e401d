// Stand-in for com.baidu.wallet.paysdk.datamodel.GetCardInfoResponse (wallet SDK).
package com.baidu.wallet.paysdk.datamodel;

public class GetCardInfoResponse {

    public static class CardInfo {
    }
}
