// Stand-in for com.baidu.wallet.scancode.datamodel.GetPayTypeInfoResponse (wallet SDK): the ways to pay
// by pay code and the code the server made; valid when it carries a code or a way to pay.
package com.baidu.wallet.scancode.datamodel;

public class GetPayTypeInfoResponse implements com.baidu.apollon.beans.IBeanResponse, java.io.Serializable {
    public com.baidu.wallet.paysdk.datamodel.O2OPayStyleInfo pay;
    public String pay_code;
    /** "1" when more cards can be added. */
    public String more_card;

    @Override
    public boolean checkResponseValidity() {
        return (pay_code != null && !pay_code.isEmpty()) || pay != null;
    }

    @Override
    public void storeResponse(android.content.Context context) {
        com.baidu.wallet.scancode.cache.ScanCodeCache.savePayTypeInfo(this, context);
    }
}
