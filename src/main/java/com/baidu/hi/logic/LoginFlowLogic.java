package com.baidu.hi.logic;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.sapi2.api.HiSapiManager;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.UIEvent;
import com.baidu.sapi2.SapiAccount;

import newhome.LoginUiCallback;

/**
 * Sign-in after the EAC SDK has authorised the user: the passport session it left behind logs in
 * to the IM server through the passport path; results come back as UI events.
 */
public final class LoginFlowLogic {

    private static final String TAG = "LoginFlowLogic";

    private LoginFlowLogic() {
    }

    public static void startLogin(LoginUiCallback callback) {
        SapiAccount session = HiSapiManager.getInstance().getSession(HiApplication.context);
        LogUtil.w(TAG, "startLogin user:" + callback.getUserName() + " corp:" + callback.getCorpId()
                + " eac:" + callback.getEacType() + " beep:" + callback.isBeepResult());
        if (session == null) {
            // no passport session: the same failure the password login reports
            UIEvent.getInstance().sendMessage(1, HiApplication.context.getString(R.string.hint_login_fail));
            return;
        }
        PassportLoginHelper.getStokenAndLogin(session, callback.getActivity());
    }

    /**
     * Sign-in with the session kept from before (the login screen asked for a quick login); the
     * screen shows its loading state while it runs.
     */
    public static void startQuickLogin(LoginUiCallback callback) {
        callback.showLoginLoading();
        startLogin(callback);
    }
}
