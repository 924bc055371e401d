// Stand-in for com.baidu.wallet.paysdk.payresult.datamodel.PayResultContent (wallet SDK): what the pay
// result screen shows.
package com.baidu.wallet.paysdk.payresult.datamodel;

public class PayResultContent implements java.io.Serializable {
    public com.baidu.wallet.paysdk.datamodel.Compliance compliance;
    public String notify;
    public String score_tip;
    public String paytype_desc;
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
