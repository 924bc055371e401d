// Stand-in for com.baidu.wallet.paysdk.datamodel.GetCardInfoResponse (wallet SDK): a card's details
// and the cashier's session data.
package com.baidu.wallet.paysdk.datamodel;

public class GetCardInfoResponse implements com.baidu.apollon.beans.IBeanResponse, java.io.Serializable {
    public CardInfo card_info;
    public java.util.HashMap<String, String> cashdesk;

    public static class CardInfo implements java.io.Serializable {
        public String bank_no;
        public String card_no;
    }

    @Override
    public boolean checkResponseValidity() {
        return card_info != null;
    }

    @Override
    public void storeResponse(android.content.Context context) {
    }
}
