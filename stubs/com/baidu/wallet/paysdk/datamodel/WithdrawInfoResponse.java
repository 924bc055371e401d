// Stand-in for com.baidu.wallet.paysdk.datamodel.WithdrawInfoResponse (wallet SDK): what a withdrawal
// may do: the amount and quota left (fen), the cards it can go to, the service links and the prompts.
package com.baidu.wallet.paysdk.datamodel;

public class WithdrawInfoResponse implements com.baidu.apollon.beans.IBeanResponse, java.io.Serializable {
    public String left_quota;
    public String available_amount;
    public String quota_desc_url;
    public String withdraw_sp_no;
    public String customer_service_copy;
    public String customer_service_icon;
    public String customer_service_url;
    public String can_bind_card_flag;
    public String auth_prompt;
    public String service_type;
    /** "1" when the user has not passed the real-name check. */
    public String is_unauth;
    /** The user's account level; "0" is the lowest. */
    public String account_level;
    public String stark_prompt;
    public String promote_quota_url;
    public BannerInfo banner_info;
    public FastPayCardInfo[] fastpay_card_info;

    public static class BannerInfo implements java.io.Serializable {
        public String banner_switch;
        public String banner_msg;
        public String banner_url;
    }

    public static class FastPayCardInfo implements java.io.Serializable {
        public String bank_name;
        public String account_no;
        public String card_type;
        public String bank_url;
        public String bank_status;
        public String maintained_msg;
        public String estimated_msg;
        /** "1" when the withdrawal can go to this card. */
        public String is_support;
        public String disabled_reason;

        public boolean isSupport() {
            return "1".equals(is_support);
        }
    }

    public boolean isUnAuth() {
        return "1".equals(is_unauth);
    }

    public boolean isNoOne() {
        return "0".equals(account_level);
    }

    public String getStark_prompt() {
        return stark_prompt;
    }

    public String getPromote_quota_url() {
        return promote_quota_url;
    }

    @Override
    public boolean checkResponseValidity() {
        return true;
    }

    @Override
    public void storeResponse(android.content.Context context) {
    }
}
