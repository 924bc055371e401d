// Stand-in for com.baidu.wallet.rnauth.datamodel.RNAuthInfoResponse (wallet SDK): what the server says
// about the user's real-name check: the wording of each step, the steps to take, the data to repair
// and the user's cards. A field can be edited unless the repair data locks it ("0").
package com.baidu.wallet.rnauth.datamodel;

public class RNAuthInfoResponse implements com.baidu.apollon.beans.IBeanResponse, java.io.Serializable {
    public AuthResultWords auth_result_words;
    public PrePassInfo pre_pass_info;
    public RepairData repair_data;
    public BFBServiceAgreement bfb_service_agreement;
    public BindCard[] bind_card_arr;
    /** Above 0 when the ID card must be checked again. */
    public int need_reauth_idcard;
    public String reauth_idcard_remind;
    /** "1" when the user has a pay password, "1" when it must be set on a page, "1" for the certificate check. */
    public String has_pwd;
    public String set_pwd_by_page;
    public String need_nciic_auth;
    public String can_bind_card;
    public String skip_tip;

    public static class AuthResultWords implements java.io.Serializable {
        public String nciicauth_title;
        public String nciicauth_subtitle;
        public String nciicauth_tips;
        public String manauth_title;
        public String manauth_subtitle;
        public String bankauth_1_title;
        public String success_title;
        public String success_subtitle_1;
        public String success_subtitle_2;
    }

    public static class PrePassInfo implements java.io.Serializable {
        public int process_type;
        public int show_step4;
        public StepCfg step_cfg;
    }

    public static class StepCfg implements java.io.Serializable {
        public Step step1;
        public Step step2;
        public Step step3;
    }

    public static class Step implements java.io.Serializable {
        /** 1 when the step may be skipped. */
        public int is_skip;
    }

    public static class RepairData implements java.io.Serializable {
        public String true_name;
        public String cert_code;
        public String true_name_editable;
        public String cert_code_editable;
    }

    public static class BindCard implements java.io.Serializable {
        public int card_available;
        public String disable_reason;
        public String bank_url;
        public int card_type;
        public String bank_name;
        public String account_no;
    }

    public static class BFBServiceAgreement implements java.io.Serializable {
        public String service_agreement_link;
        public String service_agreement_desc;
    }

    public boolean isTrueNameEnable() {
        return repair_data == null || !"0".equals(repair_data.true_name_editable);
    }

    public boolean isCertEnable() {
        return repair_data == null || !"0".equals(repair_data.cert_code_editable);
    }

    @Override
    public boolean checkResponseValidity() {
        return true;
    }

    @Override
    public void storeResponse(android.content.Context context) {
    }
}
