// Stand-in for com.baidu.wallet.rnauth.navigation.RNAuthNavigator (wallet SDK): moves the real-name
// check from step to step. Pay password steps go through PasswordController, which can't check or set
// a password here, so they fail the check; binding a new card fails the same way.
package com.baidu.wallet.rnauth.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.rnauth.RNAuthFlowController;

public class RNAuthNavigator {
    /** The password steps are taken for a real-name check. */
    public static final int AUTH_TYPE = 1;
    private static final RNAuthNavigator INSTANCE = new RNAuthNavigator();

    public static RNAuthNavigator getInstance() {
        return INSTANCE;
    }

    private final PasswordController.IPwdListener pwdListener = new PasswordController.IPwdListener() {
        @Override
        public void onSucceed(String pwd) {
            RNAuthFlowController.notifyAuthSuccess();
            RNAuthFlowController.completeAuth();
        }

        @Override
        public void onFail(int errCode, String msg) {
            RNAuthFlowController.notifyAuthFailed();
        }
    };

    public void showCheckPwd(int type, Context context) {
        PasswordController.getPassWordInstance().checkPwd(context, pwdListener);
    }

    public void showSetPwd(int type, Context context) {
        PasswordController.getPassWordInstance().setPasswdByUser(context, new com.baidu.wallet.paysdk.api.BaiduPay.IBindCardCallback() {
            @Override
            public void onChangeSucceed(String token) {
                pwdListener.onSucceed(token);
            }

            @Override
            public void onChangeFailed(String msg) {
                pwdListener.onFail(PasswordController.ERROR_NO_SERVER, msg);
            }
        });
    }

    public void goSetPwdPage(Activity activity, int type) {
        showSetPwd(type, activity);
    }

    /** Starts the check again from the identity step. */
    public void restartAuth(Activity activity) {
        RNAuthFlowController.reset(activity);
        activity.startActivity(new Intent(activity, com.baidu.wallet.rnauth.ui.RNAuthPublicSecurityActivity.class));
    }

    /** After the card step, on to the identity step. */
    public void goNextStep(Activity activity, boolean skipped) {
        activity.startActivity(new Intent(activity, com.baidu.wallet.rnauth.ui.RNAuthPublicSecurityActivity.class));
    }

    public void goBindNewCard(Context context, boolean fromSkip) {
        com.baidu.wallet.paysdk.api.BaiduPay.getInstance().doBindCard(context, new com.baidu.wallet.paysdk.api.BaiduPay.IBindCardCallback() {
            @Override
            public void onChangeSucceed(String token) {
            }

            @Override
            public void onChangeFailed(String msg) {
                RNAuthFlowController.notifyAuthFailed();
            }
        });
    }

    /** Opens the result page: the title, the two lines of detail, the image (0 audit, else success). */
    public void showResult(Context context, String title, String detail1, String detail2, int processType, int imgType) {
        String detail = detail1 == null ? "" : detail1;
        if (detail2 != null && !detail2.isEmpty()) {
            detail = detail.isEmpty() ? detail2 : detail + "\n" + detail2;
        }
        Intent i = new Intent(context, com.baidu.wallet.rnauth.ui.RNAuthResultActivity.class);
        i.putExtra("title", title);
        i.putExtra("detail", detail);
        i.putExtra("img_type", imgType);
        i.putExtra("process_type", processType);
        if (!(context instanceof Activity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(i);
    }

    public void goResultPage(Context context, String title, String detail1, String detail2, int processType, int imgType) {
        showResult(context, title, detail1, detail2, processType, imgType);
    }

    public void gotoResultPage(Context context, String title, String detail1, String detail2, int processType, int imgType) {
        showResult(context, title, detail1, detail2, processType, imgType);
    }
}
