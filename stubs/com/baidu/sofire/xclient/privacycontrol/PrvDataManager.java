// Stand-in for com.baidu.sofire.xclient.privacycontrol.PrvDataManager (privacy data SDK): the lists of
// personal data collected and shared. They are pages of the passport service, which is not here; the
// user list needs a passport sign-in first.
package com.baidu.sofire.xclient.privacycontrol;

import android.content.Context;

import com.baidu.sapi2.PassportSDK;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.dto.WebLoginDTO;
import com.baidu.sofire.xclient.privacycontrol.ui.IDoubleListCallBack;
import com.baidu.sofire.xclient.privacycontrol.ui.PassWebAuthListener;

public class PrvDataManager {
    private static PrivacyControlConfig config;

    public static void setPrivacyControlConfig(PrivacyControlConfig c) {
        config = c;
    }

    public static void gotoDoubleListThirdPage(Context context) {
    }

    public static void gotoDoubleListUserPage(Context context, IDoubleListCallBack callBack) {
        if (SapiAccountManager.getInstance().getConfignation() == null) {
            if (callBack != null) {
                callBack.onPassNotInit();
            }
            return;
        }
        if (!SapiAccountManager.getInstance().isLogin()) {
            PassportSDK.getInstance().startLogin(new PassWebAuthListener(callBack), new WebLoginDTO());
        }
    }
}
