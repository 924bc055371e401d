// Stand-in for com.baidu.sapi2.SapiAccountService (passport account SDK). Each request runs its
// callback on the main thread (onStart, result, onFinish). There is no passport server: an SMS code
// "sent" to a phone number reaches no phone, and any code typed for that number signs it in (the
// number becomes the session, as the web sign-in's account does); other requests fail, and a bduss
// that is not the current session's counts as expired. Only the current session's stokens are
// answered (one per product named, made from its uid).
package com.baidu.sapi2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.sapi2.callback.DynamicPwdLoginCallback;
import com.baidu.sapi2.callback.FillUsernameCallback;
import com.baidu.sapi2.callback.GetDynamicPwdCallback;
import com.baidu.sapi2.callback.GetTplStokenCallback;
import com.baidu.sapi2.callback.GetUserInfoCallback;
import com.baidu.sapi2.callback.SapiCallback;
import com.baidu.sapi2.result.DynamicPwdLoginResult;
import com.baidu.sapi2.result.FillUsernameResult;
import com.baidu.sapi2.result.GetCaptchaResult;
import com.baidu.sapi2.result.GetDynamicPwdResult;
import com.baidu.sapi2.result.GetTplStokenResult;
import com.baidu.sapi2.result.GetUserInfoResult;
import com.baidu.sapi2.result.SapiResult;

import java.util.List;

public class SapiAccountService {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SapiAccountManager manager;

    SapiAccountService(SapiAccountManager manager) {
        this.manager = manager;
    }

    private boolean bdussValid(String bduss) {
        SapiAccount s = manager.getSession();
        return !TextUtils.isEmpty(bduss) && s != null && bduss.equals(s.bduss);
    }

    private static <R extends SapiResult> R unavailable(R r) {
        r.setResultCode(SapiResult.ERROR_CODE_NETWORK_UNAVAILABLE);
        r.setResultMsg(SapiResult.ERROR_MSG_NETWORK_UNAVAILABLE);
        return r;
    }

    private static <R extends SapiResult> R expired(R r) {
        r.setResultCode(SapiResult.ERROR_CODE_BDUSS_EXPIRED);
        r.setResultMsg(SapiResult.ERROR_MSG_BDUSS_EXPIRED);
        return r;
    }

    /** Signing in to web pages needs a session, and there is none. */
    public void webLogin(Context context) {
    }

    /** No captcha has been issued. */
    public String getCaptchaKey() {
        return null;
    }

    public void getCaptcha(final SapiCallback callback) {
        handler.post(() -> {
            callback.onStart();
            callback.onFailure(unavailable(new GetCaptchaResult()));
            callback.onFinish();
        });
    }

    /** The number the last SMS code went to. */
    private String smsPhone;

    public void getDynamicPwd(final GetDynamicPwdCallback callback, String phone, String captcha) {
        handler.post(() -> {
            callback.onStart();
            if (TextUtils.isEmpty(phone)) {
                callback.onFailure(unavailable(new GetDynamicPwdResult()));
            } else {
                smsPhone = phone;
                GetDynamicPwdResult result = new GetDynamicPwdResult();
                result.setResultCode(SapiResult.RESULT_CODE_SUCCESS);
                result.setResultMsg("SMS code sent to " + phone);
                callback.onSuccess(result);
            }
            callback.onFinish();
        });
    }

    public void dynamicPwdLogin(final DynamicPwdLoginCallback callback, String phone, String smsCode) {
        handler.post(() -> {
            callback.onStart();
            if (PassportSDK.refusing() || TextUtils.isEmpty(smsCode) || !TextUtils.equals(phone, smsPhone)) {
                DynamicPwdLoginResult result = new DynamicPwdLoginResult();
                result.setResultCode(SapiResult.ERROR_CODE_SMS_CODE);
                result.setResultMsg(SapiResult.ERROR_MSG_SMS_CODE);
                callback.onFailure(result);
            } else {
                manager.signIn(phone);
                DynamicPwdLoginResult result = new DynamicPwdLoginResult();
                result.setResultCode(SapiResult.RESULT_CODE_SUCCESS);
                result.setResultMsg("");
                callback.onSuccess(result);
            }
            callback.onFinish();
        });
    }

    public void fillUsername(final FillUsernameCallback callback, final String bduss, String username) {
        if (TextUtils.isEmpty(bduss)) {
            throw new IllegalArgumentException("bduss can't be empty");
        }
        handler.post(() -> {
            callback.onStart();
            if (bdussValid(bduss)) {
                callback.onFailure(unavailable(new FillUsernameResult()));
            } else {
                callback.onBdussExpired(expired(new FillUsernameResult()));
            }
            callback.onFinish();
        });
    }

    public void getUserInfo(final GetUserInfoCallback callback, final String bduss) {
        handler.post(() -> {
            callback.onStart();
            if (bdussValid(bduss)) {
                callback.onFailure(unavailable(new GetUserInfoResult()));
            } else {
                callback.onBdussExpired(expired(new GetUserInfoResult()));
            }
            callback.onFinish();
        });
    }

    public void getTplStoken(final GetTplStokenCallback callback, String bduss, List<String> tpls) {
        handler.post(() -> {
            callback.onStart();
            if (bdussValid(bduss)) {
                GetTplStokenResult result = new GetTplStokenResult();
                result.tplStokenMap = new java.util.HashMap<>();
                for (String tpl : tpls) {
                    result.tplStokenMap.put(tpl, "stoken-" + tpl + "-" + manager.getSession().uid);
                }
                callback.onSuccess(result);
            } else {
                callback.onFailure(expired(new GetTplStokenResult()));
            }
            callback.onFinish();
        });
    }
}
