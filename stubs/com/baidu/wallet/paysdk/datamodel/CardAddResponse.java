// Stand-in for com.baidu.wallet.paysdk.datamodel.CardAddResponse (wallet SDK).
package com.baidu.wallet.paysdk.datamodel;

public class CardAddResponse {

    public static class UnBindCardList {
    }
}
