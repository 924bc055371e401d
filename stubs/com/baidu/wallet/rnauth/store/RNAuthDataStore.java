// Stand-in for com.baidu.wallet.rnauth.store.RNAuthDataStore (wallet SDK): the state of the running
// real-name check: the server's description of it (set when it arrives) and the check's progress. Its
// answers are read from that description; with none, nothing is needed or allowed.
package com.baidu.wallet.rnauth.store;

import com.baidu.wallet.rnauth.datamodel.RNAuthInfoResponse;

public class RNAuthDataStore {
    private static final RNAuthDataStore INSTANCE = new RNAuthDataStore();
    private static RNAuthInfoResponse authInfo;
    private static int authState;

    public static RNAuthDataStore getInstance() {
        return INSTANCE;
    }

    public RNAuthInfoResponse getAuthInfo() {
        return authInfo;
    }

    public RNAuthInfoResponse getAuthInfoResponse() {
        return authInfo;
    }

    public void setAuthInfo(RNAuthInfoResponse info) {
        authInfo = info;
    }

    /** 0 started, 1 the certificate check passed. */
    public void setAuthState(int state) {
        authState = state;
    }

    public int getAuthState() {
        return authState;
    }

    public boolean hasPayPassword() {
        return authInfo != null && "1".equals(authInfo.has_pwd);
    }

    public boolean needSetPwdByPage() {
        return authInfo != null && "1".equals(authInfo.set_pwd_by_page);
    }

    public boolean needPublicSecurityAuth() {
        return authInfo != null && "1".equals(authInfo.need_nciic_auth) && authState == 0;
    }

    public boolean canBindNewCard() {
        return authInfo != null && "1".equals(authInfo.can_bind_card);
    }

    public String getTrueName() {
        return authInfo == null || authInfo.repair_data == null ? "" : authInfo.repair_data.true_name;
    }

    public String getCertCode() {
        return authInfo == null || authInfo.repair_data == null ? "" : authInfo.repair_data.cert_code;
    }

    public String getIdCard() {
        return getCertCode();
    }

    public RNAuthInfoResponse.BindCard[] getBindCards() {
        return authInfo == null ? null : authInfo.bind_card_arr;
    }

    public String getSkipTip() {
        return authInfo == null ? "" : authInfo.skip_tip;
    }

    /** Whether step 1, 2 or 3 may be skipped. */
    public boolean isStepSkippable(int step) {
        if (authInfo == null || authInfo.pre_pass_info == null || authInfo.pre_pass_info.step_cfg == null) {
            return false;
        }
        RNAuthInfoResponse.StepCfg c = authInfo.pre_pass_info.step_cfg;
        RNAuthInfoResponse.Step s = step == 1 ? c.step1 : step == 2 ? c.step2 : step == 3 ? c.step3 : null;
        return s != null && s.is_skip == 1;
    }
}
