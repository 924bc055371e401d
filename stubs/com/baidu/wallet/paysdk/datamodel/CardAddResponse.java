// Stand-in for com.baidu.wallet.paysdk.datamodel.CardAddResponse (wallet SDK): the answer for adding a
// card, kept while the card flow runs: among others the cards the user unbound before. With no wallet
// server there is none.
package com.baidu.wallet.paysdk.datamodel;

public class CardAddResponse implements java.io.Serializable {
    private static CardAddResponse instance;
    public UnBindCardList[] unbind_card_list;

    public static class UnBindCardList implements java.io.Serializable {
        public String bank_url;
        public String account_index;
        public String bank_name;
        public String type_name;
        public String card_type;
    }

    public static synchronized CardAddResponse getInstance() {
        return instance;
    }
}
