// Stand-in for com.baidu.wallet.paysdk.datamodel.QueryPayResultResponse (wallet SDK): the answer to "was
// this pay code used"; valid when it names a status.
package com.baidu.wallet.paysdk.datamodel;

public class QueryPayResultResponse implements com.baidu.apollon.beans.IBeanResponse, java.io.Serializable {
    public int trans_status;
    public String trans_err_msg;
    public O2OTransInfo trans_info;
    public PayResult pay_result;
    public AuthInfo auth_info;

    public static class PayResult implements java.io.Serializable {
        public String coupon_msg;
        public String coupon_find_prompt;
        public String cash_amount;
        public String total_amount;
        public String discount_amount;
        public String pay_detail_info;
        public String paytype_info;
        public String discount_prefix;
        public String order_prefix;
        public String redirect_sp_succpage_remain_time;
    }

    @Override
    public boolean checkResponseValidity() {
        return trans_status != 0 || trans_info != null;
    }

    @Override
    public void storeResponse(android.content.Context context) {
    }
}
