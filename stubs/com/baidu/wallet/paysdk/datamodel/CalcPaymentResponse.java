// Stand-in for com.baidu.wallet.paysdk.datamodel.CalcPaymentResponse (wallet SDK): the order amount
// (fen) and the coupons and activity discounts that can be used on it.
package com.baidu.wallet.paysdk.datamodel;

public class CalcPaymentResponse implements com.baidu.apollon.beans.IBeanResponse, java.io.Serializable {
    public String total_amount;
    public com.baidu.wallet.base.datamodel.PayData.BaseDiscount[] coupon_list;
    public com.baidu.wallet.base.datamodel.PayData.BaseDiscount[] activity_list;

    @Override
    public boolean checkResponseValidity() {
        return total_amount != null;
    }

    @Override
    public void storeResponse(android.content.Context context) {
    }
}
