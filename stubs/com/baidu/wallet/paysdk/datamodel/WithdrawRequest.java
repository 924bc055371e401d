// Stand-in for com.baidu.wallet.paysdk.datamodel.WithdrawRequest (wallet SDK): a withdrawal of the
// balance to a card: the amount (fen) and the card.
package com.baidu.wallet.paysdk.datamodel;

public class WithdrawRequest implements java.io.Serializable {
    public String mAmount;
    public WithdrawInfoResponse.FastPayCardInfo mSelectedCard;

    public String getRequestId() {
        return "key_withdraw_request";
    }
}
