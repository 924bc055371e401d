// Stand-in for com.baidu.wallet.paysdk.datamodel.CardAddResponse (outside SDK).
package com.baidu.wallet.paysdk.datamodel;

public class CardAddResponse {

    public static class UnBindCardList {
    }
}
