/*
 * Checks, starts and reports a user's real-name verification. checkRealNameUrl accepts a scanned
 * verification link only if it names the logged-in account, is fresh and carries a matching
 * signature. handleRealNameUrl then calls authenticateRealName, which queries the passport SDK
 * with the user's BDUSS cookie, maps the result onto RealNameCallback and records the level in
 * LiveInteractor. The dialog helpers let the user start either the LuckyMoneyLogic verification
 * flow or the passport check. queryAuthStatus asks the live service first and prompts only when
 * the caller's status is still DEFAULT_STATUS.
 */
package com.baidu.hi.utils;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.PassportLoginHelper;
import com.baidu.hi.sapi2.api.HiSapiManager;
import com.baidu.hi.videolive.channel.http.entity.UserAuthStatusResponse;
import com.baidu.sapi2.PassportSDK;
import com.baidu.sapi2.callback.AccountRealNameCallback;
import com.baidu.sapi2.dto.RealNameDTO;
import com.baidu.sapi2.result.AccountRealNameResult;
import com.baidu.wallet.rnauth.RNAuthCallBack;

import account2.AccountManager2;
import app.messaging.VoipFacade;
import app.live.logic.LiveInteractor;
import app.live.logic.LiveStatusQueryHelper;
import app.luckymoney3.LuckyMoneyLogic;

public class RealNameUtil {

    public static final String TAG = "RealNameUtil";
    /**
     *  默认状态，无实名认证
     */
    public static final int DEFAULT_STATUS = 0;


    /**
     * Outcome of one verification check. authenticateRealName calls exactly one of these methods
     * per finished query, and prefers senior over junior when both succeed.
     */
    public interface RealNameCallback {
        /**
         * 初级认证成功
         */
        void onJuniorSuccess();

        /**
         * 高级认证成功
         */
        void onSeniorSuccess();

        /**
         * 认证失败
         */
        void onFailure();
    }

    /**
     * 校验实名认证的url
     * @param realNameUrl url
     * @return 是否成功
     */
    public static boolean checkRealNameUrl(String realNameUrl) {
        try {
            // Without a logged-in user there is nothing to compare against, so the link is
            // rejected without a toast.
            User user = AccountManager2.getInstance().getNowUser();
            if (user == null) {
                LogUtil.e("RealNameUtil", "checkRealNameUrlValid user is null");
                return false;
            }

            Uri uri = Uri.parse(realNameUrl);
            String accountName = uri.getQueryParameter("user");
            String timestamp = uri.getQueryParameter("timestamp");
            String sign = uri.getQueryParameter("sig");
            LogUtil.w(TAG,
                    "accountName='" + accountName + "', timestamp='" + timestamp + "', sign='" + sign);

            // Each rejection below shows its own toast and returns false, so callers only need to
            // look at the boolean.
            if (accountName == null || !accountName.equals(user.account)) {
                Utils.postShortToastRes(R.string.please_use_same_account_to_real_name);
                return false;
            }
            // url有效期5分钟
            if (timestamp == null ||
                    (System.currentTimeMillis() - Long.parseLong(timestamp)) > 300000L) {
                // Reached when timestamp is missing or older than 300000 ms. For example, a link
                // stamped 299000 ms ago passes, while one stamped 300001 ms ago lands here.
                Utils.postShortToastRes(R.string.real_name_qr_code_timeout);
                return false;
            }
            // The expected signature is the MD5 hex of account, timestamp and imid joined by '#'.
            // The comparison ignores case, so sig matches whether its hex is written in upper or
            // lower case.
            if (!Utils.md5Hex(user.account + "#" + timestamp + "#" + user.imid).equalsIgnoreCase(sign)){
                Utils.postShortToastRes(R.string.real_name_account_check_failed);
                return false;
            }
            return true;
        } catch (Exception e) {
            // A non-numeric timestamp (parseLong throws NumberFormatException), or any other
            // error, ends here with the generic check-failed toast.
            Utils.postShortToastRes(R.string.real_name_account_check_failed);
            return false;
        }
    }

    /**
     * 跳转实名认证
     * @param context context
     * @param fromExt ext参数
     * @param orderNo 订单号
     * @param rnAuthCallBack 回调
     */
    public static void startRealNameAuth(@NonNull Context context,
                                         @NonNull String fromExt,
                                         @NonNull String orderNo,
                                         @Nullable RNAuthCallBack rnAuthCallBack) {
        // When the user is not logged in, this is only logged and rnAuthCallBack is never called.
        if (!PassportLoginHelper.isLoggedIn()) {
            LogUtil.e(TAG, "当前未登录");
            return;
        }
        LuckyMoneyLogic.getInstance().goToRNAuth(context, fromExt, orderNo, rnAuthCallBack);
    }

    /**
     * 弹出实名认证对话框
     * @param activity activity
     * @param fromExt ext参数
     * @param orderNo 订单号
     * @param rnAuthCallBack 回调
     * @param logoutOnRight 点击右侧按钮后是否登出
     * @param title 标题
     * @param message 消息
     * @param leftButton 左侧按钮的文案
     * @param rightButton 右侧按钮的文案
     */
    @MainThread
    public static void showRealNameDialog(@NonNull Activity activity,
                                          @NonNull String fromExt,
                                          @NonNull String orderNo,
                                          @Nullable RNAuthCallBack rnAuthCallBack,
                                          boolean logoutOnRight,
                                          @NonNull String title,
                                          @Nullable String message,
                                          @NonNull String leftButton,
                                          @NonNull String rightButton) {
        String language = activity.getResources().getConfiguration().locale.getLanguage();
        // The caller's message is used only for a Chinese locale. An empty message, or any other
        // language, gets the default text from resources.
        if (TextUtils.isEmpty(message) || !language.endsWith("zh")) {
            message = activity.getString(R.string.dialog_msg_kickout_must_real_name);
        }
        DialogLogic.DialogListener dialogListener = new DialogLogic.DialogListener() {
            @Override
            public boolean leftLogic() {
                startRealNameAuth(activity, fromExt, orderNo, rnAuthCallBack);
                return true;
            }
            @Override
            public boolean rightLogic() {
                if (logoutOnRight) {
                    HiSapiManager.getInstance().logout();
                }
                return true;
            }
        };
        // Copied into an effectively final local because message is reassigned above, and the
        // lambda below cannot capture a reassigned variable.
        String finalMessage = message;
        // The dialog is shown through runOnUIThread. The left button starts verification, and the
        // right button logs out only when logoutOnRight is set.
        HiApplication.getInstance().runOnUIThread(() -> showConfirmDialog(activity, title, finalMessage, leftButton, rightButton, dialogListener));
    }

    /**
     * 获取BDUSS
     * @return String
     */
    @Nullable
    public static String getBduss() {
        final User user = AccountManager2.getInstance().getNowUser();
        if (user == null) {
            return null;
        }
        // The cookie string is parsed into a key/value map, and only the BDUSS entry is returned.
        return StringMapParser.parse(user.getBdussCookie()).get("BDUSS");
    }

    /**
     * 处理实名认证url
     * @param realNameUrl 实名认证url
     */
    public static void handleRealNameUrl(String realNameUrl) {
        if (!checkRealNameUrl(realNameUrl)) {
            return;
        }

        // -1 marks the check as pending. The callbacks then store 0 for failure, 1 for junior and
        // 2 for senior verification.
        LiveInteractor.getInstance().setRealNameStatus(-1);
        authenticateRealName(new RealNameCallback() {
            @Override
            public void onJuniorSuccess() {
                LiveInteractor.getInstance().setRealNameStatus(1);
                Utils.postShortToastRes(R.string.real_name_failed);
            }

            @Override
            public void onSeniorSuccess() {
                LiveInteractor.getInstance().setRealNameStatus(2);
                Utils.postShortToastRes(R.string.real_name_senior_success);
            }

            @Override
            public void onFailure() {
                LiveInteractor.getInstance().setRealNameStatus(0);
                Utils.postShortToastRes(R.string.real_name_failed);
            }
        });
    }

    /**
     * 实名认证
     * @param callback RealNameCallback
     */
    public static void authenticateRealName(RealNameCallback callback) {
        RealNameDTO realNameDTO = new RealNameDTO();
        final String bduss = getBduss();
        // Without a BDUSS no query is made and the callback is never invoked, so callers waiting
        // on it get no answer.
        if (TextUtils.isEmpty(bduss)) {
            VoipFacade.logCallNotice(TAG, "realNameAuthenticate:: bduss is empty!");
            return;
        }
        realNameDTO.bduss = bduss;
        realNameDTO.needCbKey = true;
        PassportSDK.getInstance().loadAccountRealName(HiApplication.getInstance().getApplicationContext(),
                new AccountRealNameCallback() {
                    @Override
                    public void onFinish(AccountRealNameResult result) {
                        super.onFinish(result);

                        // Senior is checked first, so a result with both flags set reports only
                        // onSeniorSuccess.
                        if (result.seniorRealNameSuc) {
                            callback.onSeniorSuccess();
                            LogUtil.w(TAG, "seniorRealNameSuc");
                        } else if (result.juniorRealNameSuc) {
                            callback.onJuniorSuccess();
                            LogUtil.w(TAG, "juniorRealNameSuc");
                        } else {
                            callback.onFailure();
                            LogUtil.w(TAG, "RealName failed");
                        }
                    }
                }, realNameDTO);
    }

    /**
     * 显示实名认证提示框
     */
    public static void showLiveRealNameTip(RealNameCallback callback) {

        // Both buttons use the same C_7 color. The left button cancels, and the right button runs
        // authenticateRealName with the caller's callback.
        int color = HiApplication.context.getResources().getColor(R.color.C_7, null);
        DialogLogic.getInstance().showTopCharDialog(null,
                HiApplication.context.getString(R.string.live_real_name_tip),
                CommonUtil.colorText(HiApplication.context.getString(R.string.common_cancel), color),
                CommonUtil.colorText(HiApplication.context.getString(R.string.live_go_to_real_name), color),
                new DialogLogic.DialogListener() {

                    @Override
                    public boolean leftLogic() {
                        return true;
                    }

                    @Override
                    public boolean rightLogic() {
                        authenticateRealName(callback);
                        return true;
                    }
                }, true);
    }

    public static void showConfirmDialog(
            Activity activity, String title, String message,
            String leftButton, String rightButton,
            DialogLogic.DialogListener dialogListener) {
        DialogLogic.getInstance().showSafeDialog(activity, title, message, leftButton, rightButton, dialogListener);
    }

    public static void authenticateIfNotAuthed(int realNameStatus, RealNameCallback callback) {
        // Any status other than DEFAULT_STATUS does nothing and leaves the callback uncalled.
        if (realNameStatus == DEFAULT_STATUS) {
            showLiveRealNameTip(callback);
        }
    }

    /**
     * 如果是高级认证，执行成功回调；否则在状态为默认值时提示进行认证
     */
    public static void queryAuthStatus(int realNameStatus, @NonNull RealNameCallback callback) {
        LiveStatusQueryHelper.queryUserAuthStatus(new LiveStatusQueryHelper.QueryCallback<UserAuthStatusResponse>() {

            @Override
            public void onError(int responseCode) {
                // A failed query shows a generic toast and reports onFailure.
                LogUtil.w(TAG, "query user auth status failed, code = " + responseCode);
                Utils.postShortToast(HiApplication.context.getString(R.string.common_operation_failed));
                callback.onFailure();
            }

            @Override
            public void onSuccess(UserAuthStatusResponse authStatusResponse) {

                // A null response ends the query silently, with no callback method called.
                if (authStatusResponse == null) {
                    return;
                }

                if (authStatusResponse.isSeniorAuth()) {
                    LogUtil.w(TAG, "user has senior auth status");
                    callback.onSeniorSuccess();
                } else {
                    // When the user is not senior, the prompt appears only if the caller's
                    // realNameStatus is DEFAULT_STATUS, and from there the user can trigger
                    // authenticateRealName.
                    authenticateIfNotAuthed(realNameStatus, callback);
                }
            }
        });
    }
}
