/*
 * Runs a phone-based account flow against a remote account service: registration by SMS code,
 * image captcha retrieval, SMS dynamic-password verification and password reset. Each operation
 * checks its inputs, builds a common parameter map, signs it with an MD5 over the sorted
 * parameters plus the app sign key, sends it, and maps the JSON errno of the reply onto a result
 * object handed to the caller's callback. The steps share state through instance fields.
 * getCaptchaKey fills captchaKey and captchaSign, getRegCode fills regTempid, getDynamicPwdKey
 * fills encrypteUid and authToken, and dynamicPwdLogin fills authSid; later steps send these
 * values, so the calls must follow that order. A failed request is retried across a host list held
 * in static DomainRetry state before the failure is reported.
 */
package com.baidu.hi.sapi2.forgetpwd;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.a.a.a.a;
import com.baidu.a.a.a.d;
import com.baidu.a.a.a.e;
import com.baidu.a.a.a.j;
import com.baidu.android.common.security.MD5Util;
import com.baidu.hi.sapi2.forgetpwd.callback.HiGetDynamicPwdCallback;
import com.baidu.hi.sapi2.forgetpwd.callback.HiGetRegCodeCallback;
import com.baidu.hi.sapi2.forgetpwd.callback.HiSapiCallback;
import com.baidu.hi.sapi2.forgetpwd.dto.HiDynamicPwdLoginDTO;
import com.baidu.hi.sapi2.forgetpwd.dto.HiPhoneRegDTO;
import com.baidu.hi.sapi2.forgetpwd.result.HiDynamicPwdLoginResult;
import com.baidu.hi.sapi2.forgetpwd.result.HiGetCaptchaResult;
import com.baidu.hi.sapi2.forgetpwd.result.HiGetDynamicPwdResult;
import com.baidu.hi.sapi2.forgetpwd.result.HiGetRegCodeResult;
import com.baidu.hi.sapi2.forgetpwd.result.HiPhoneRegResult;
import com.baidu.hi.sapi2.forgetpwd.result.HiResetPwdResult;
import com.baidu.hi.sapi2.forgetpwd.result.HiSapiResult;
import com.baidu.hi.sapi2.forgetpwd.util.HiL;
import com.baidu.hi.sapi2.forgetpwd.util.HiSapiUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The instance is stateful: the captcha, token and session fields written by one step are read by
 * the next. One instance therefore has to carry a single flow from the captcha key through to
 * registration or reset.
 */
public final class HiSapiAccountRepository {
    /**
     * getErrorCode returns this code when a reply cannot be parsed or has no errno. It is distinct
     * from ERROR_CODE_UNKNOWN (-202), which the methods set for local exceptions, a null image
     * body or a final failure in some handlers.
     */
    public static int ERROR_UNKNOWN = -100;

    /**
     * Sent as sdk_version in every parameter map that buildSapiParams creates.
     */
    private final static String API_V3 = "3";
    public static final int ERROR_CODE_UNKNOWN = -202;

    /**
     * Fallback hosts, loaded in this order into DomainRetry.retryIps. The first attempt of any
     * request uses the configured environment URL, and each retry after that uses the next entry
     * of this list.
     */
    static String PASS_RETRY_IP1 = "https://" + "203.0.113.1";
    static String PASS_RETRY_IP2 = "https://" + "203.0.113.2";
    static String PASS_RETRY_IP3 = "https://" + "203.0.113.3";

    /**
     * These paths are appended to the host returned by DomainRetry.getDomain(). GET_SMS_CODE_URI
     * and DYNAMIC_PWD_VERIFY_SMS_CODE_URI hold the same path and are told apart by the action
     * parameter (send or check). CAPTCHA_URI ends in '?' because the captcha key is appended to it
     * directly.
     */
    private static String REGISTER_GET_SMS_CODE_URI = "/v3/security/main/sendengsms/";
    private static String PHONE_REG_URI = "/v3/reg/main/regengsms/";
    private static String GET_CAPTCHA_KEY_URI = "/v3/security/main/applyvcodestr/";
    private static String CAPTCHA_URI = "/cgi-bin/genimage?";
    private static String DYNAMIC_PWD_SMS_CODE_KEY_URI = "/v3/getpass/main/checkvcodestr/";
    private static String GET_SMS_CODE_URI = "/v2/sapi/authwidgetverify";
    private static String DYNAMIC_PWD_VERIFY_SMS_CODE_URI = "/v2/sapi/authwidgetverify";
    private static String DYNAMIC_PWD_RESET_PWD = "/v3/getpass/main/engresetpwd/";

    /**
     * Set by getDynamicPwdKey from the token field of any parsed reply, including a failed one,
     * where optString gives an empty string. getDynamicPwd and dynamicPwdLogin send it as
     * authtoken.
     */
    String authToken;
    /**
     * Written together with captchaKey, and only by a successful getCaptchaKey reply. phoneReg and
     * getDynamicPwdKey send it as verifysign.
     */
    String captchaSign;
    /**
     * Taken once from the account manager singleton. buildSapiParams may write a looked-up
     * clientId back into this object.
     */
    HiSapiConfiguration configuration;
    // 验证码key
    String captchaKey;
    // 手机验证码 流水号(注册)
    String regTempid = null;
    /**
     * Every request method, and every retry of one, replaces this with a new instance before
     * sending. It therefore refers only to the most recent request.
     */
    private a asyncHttpClient;

    /**
     * Filled by getDynamicPwdKey from encrypteuid on any parsed reply, and sent by resetPwd to
     * identify the account.
     */
    String encrypteUid;
    /**
     * Filled by dynamicPwdLogin from authsid on any parsed reply. resetPwd sends it together with
     * encrypteUid.
     */
    String authSid;

    /**
     * Its counter and host list are static. Every repository instance and every request therefore
     * share one retry position.
     */
    DomainRetry domainRetry;

    /**
     * Creating the DomainRetry sets the shared retry counter back to zero and reloads the shared
     * host list. Constructing a repository thus restarts any retry sequence at the primary host.
     */
    HiSapiAccountRepository(Context context) {
        configuration = HiSapiAccountManager.getInstance().getSapiConfiguration();
        domainRetry = new DomainRetry(context);
    }

    /**
     * Sends a registration SMS code request. An empty phone number gives -101 and no network gives
     * -201, both reported without sending anything. On a reply, errno 0 goes to onSuccess, 8 to
     * onPhoneNumberExist and any other code to onFailure. countryCode is not checked before it is
     * added.
     */
    void getRegCode(final HiGetRegCodeCallback getRegCodeCallback, String phoneNum, String countryCode) {
        if (getRegCodeCallback == null) {
            throw new IllegalArgumentException(HiGetRegCodeCallback.class.getSimpleName() + " can't be null");
        }

        final HiGetRegCodeResult getRegCodeResult = new HiGetRegCodeResult();
        if (TextUtils.isEmpty(phoneNum)) {
            getRegCodeResult.setResultCode(-101);
            getRegCodeCallback.onFailure(getRegCodeResult);
            return;
        }

        if (!HiSapiUtils.hasActiveNetwork(configuration.context)) {
            getRegCodeResult.setResultCode(-201);
            getRegCodeCallback.onFailure(getRegCodeResult);
            return;
        }

        asyncHttpClient = new a();
        asyncHttpClient.setUserAgent(getUaInfo());
        Map<String, String> params = buildSapiParams(REGISTER_GET_SMS_CODE_URI);
        params.put("phonenum", phoneNum);
        params.put("countrycode", countryCode);
        // The signature must be added last. calculateSig covers only the keys present when it
        // runs, and the sig key itself is not part of the signed string.
        params.put("sig", calculateSig(params, configuration.appSignKey));

        j requestParams = new j(params);
        asyncHttpClient.b(configuration.context, domainRetry.getDomain() + REGISTER_GET_SMS_CODE_URI, requestParams, new e(
                Looper.getMainLooper()) {
            @Override
            protected void onStart() {
                getRegCodeCallback.onStart();
            }

            @Override
            protected void onFinish() {
                getRegCodeCallback.onFinish();
            }

            @Override
            protected void onSuccess(int statusCode, String response) {
                // A reply arrived, so the shared retry position returns to the primary host for
                // whatever request comes next.
                domainRetry.reset();
                int errorCode = getErrorCode(response);
                getRegCodeResult.setResultCode(errorCode);
                try {
                    JSONObject json = new JSONObject(response);
                    String errorMessage = json.optString("errmsg");
                    // This is overwritten on every parsed reply, failures included. A reply
                    // without tempid leaves regTempid empty, and phoneReg then stops with -106
                    // until a new code is requested.
                    regTempid = json.optString("tempid");

                    getRegCodeResult.setResultMsg(errorMessage);
                    switch (errorCode) {
                        case 0:
                            getRegCodeCallback.onSuccess(getRegCodeResult);
                            break;
                        case 8:
                            getRegCodeCallback.onPhoneNumberExist(getRegCodeResult);
                            break;
                        default:
                            getRegCodeCallback.onFailure(getRegCodeResult);
                    }
                } catch (Exception e) {
                    // Reached mainly when the reply is not JSON. The result keeps the code from
                    // getErrorCode, which is ERROR_UNKNOWN (-100) in that case.
                    getRegCodeCallback.onFailure(getRegCodeResult);
                    HiL.e(e);
                }
            }

            @Override
            protected void onFailure(Throwable error, String content) {
                // Retry chain: attempt 1 uses the environment URL (counter 0). Each failure below
                // the limit increments the counter and reruns the whole method, so attempts 2, 3
                // and 4 go to fallback hosts 1, 2 and 3. When the counter equals the list size
                // (3), the failure of attempt 4 resets it and is reported.
                if (domainRetry.isReachMaxTried()) {
                    domainRetry.reset();

                    // The body of a failed request may be absent or non-JSON. getErrorCode then
                    // falls back to ERROR_UNKNOWN, and errmsg is copied only when the body parses
                    // and contains it.
                    getRegCodeResult.setResultCode(getErrorCode(content));
                    try {
                        JSONObject json = new JSONObject(content);
                        if (json.has("errmsg")) {
                            getRegCodeResult.setResultMsg(json.optString("errmsg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    getRegCodeCallback.onFailure(getRegCodeResult);
                } else {
                    domainRetry.retry();

                    // Re-entering the method repeats the checks, creates a new client, and
                    // rebuilds and re-signs the parameters for the next host.
                    getRegCode(getRegCodeCallback, phoneNum, countryCode);
                }
            }
        });
    }

    /**
     * 手机注册
     *
     * @param callback
     * @param dto
     */
    void phoneReg(final HiSapiCallback<HiPhoneRegResult> callback, HiPhoneRegDTO dto) {
        // Registers a phone account. Checks run in a fixed order and stop at the first problem:
        // phone -101, password -102 (skipped when dto.noPwd is set), SMS code -103, country code
        // -104, captcha -105, network -201, then missing regTempid -106. For example, a DTO with a
        // phone number and password but no SMS code and no captcha fails with -103, not -105.
        if (callback == null) {
            throw new IllegalArgumentException(HiSapiCallback.class.getSimpleName() + " can't be null");
        }
        if (dto == null) {
            throw new IllegalArgumentException(HiPhoneRegDTO.class.getSimpleName() + " can't be null");
        }

        final HiPhoneRegResult result = new HiPhoneRegResult();
        if (TextUtils.isEmpty(dto.phoneNumber)) {
            result.setResultCode(-101);
            result.setResultMsg(HiPhoneRegResult.ERROR_MSG_EMPTY_PHONE_NUMBER);
            callback.onFailure(result);
            return;
        }
        if (TextUtils.isEmpty(dto.password) && !dto.noPwd) {
            result.setResultCode(-102);
            result.setResultMsg(HiPhoneRegResult.ERROR_MSG_EMPTY_PASSWORD);
            callback.onFailure(result);
            return;
        }
        if (TextUtils.isEmpty(dto.regCode)) {
            result.setResultCode(-103);
            result.setResultMsg(HiPhoneRegResult.ERROR_MSG_EMPTY_REG_CODE);
            callback.onFailure(result);
            return;
        }
        if (TextUtils.isEmpty(dto.countryCode)) {
            result.setResultCode(-104);
            result.setResultMsg(HiPhoneRegResult.ERROR_MSG_EMPTY_COUNTRY_CODE);
            callback.onFailure(result);
            return;
        }
        if (TextUtils.isEmpty(dto.captcha)) {
            result.setResultCode(-105);
            result.setResultMsg(HiPhoneRegResult.ERROR_MSH_EMPTY_CAPTCHA);
            callback.onFailure(result);
            return;
        }

        if (!HiSapiUtils.hasActiveNetwork(configuration.context)) {
            result.setResultCode(-201);
            result.setResultMsg(HiPhoneRegResult.ERROR_MSG_EMPTY_PHONE_NUMBER);
            callback.onFailure(result);
            return;
        }
        // regTempid is only filled by a getRegCode reply, so getRegCode must have answered in this
        // same instance first.
        if (TextUtils.isEmpty(regTempid)) {
            result.setResultCode(-106);
            result.setResultMsg(HiPhoneRegResult.ERROR_MSH_NOT_REQUEST_SMS_VERIFICATION_CODE);
            callback.onFailure(result);
            return;
        }

        asyncHttpClient = new a();
        asyncHttpClient.setUserAgent(getUaInfo());
        Map<String, String> params = buildSapiParams(PHONE_REG_URI);
        try {
            params.put("phonenum", dto.phoneNumber);
            params.put("countrycode", dto.countryCode);
            // With dto.noPwd the password may be empty or null. calculateSig then signs it as
            // "password=" with nothing after the equals sign.
            params.put("password", dto.password);
            params.put("smsvcode", dto.regCode);
            params.put("verifycode", dto.captcha);
            // These come from an earlier getCaptchaKey. If that call has not succeeded they are
            // null, and calculateSig signs them as empty values.
            params.put("verifystring", captchaKey);
            params.put("verifysign", captchaSign);
            params.put("tempid", regTempid);
            params.put("sig", calculateSig(params, configuration.appSignKey));

            j requestParams = new j(params);
            asyncHttpClient.b(configuration.context,
                    domainRetry.getDomain() + PHONE_REG_URI, requestParams, new e(
                            Looper.getMainLooper()) {
                        @Override
                        protected void onStart() {
                            callback.onStart();
                        }

                        @Override
                        protected void onFinish() {
                            callback.onFinish();
                        }

                        @Override
                        protected void onSuccess(int statusCode, String response) {
                            domainRetry.reset();
                            int errorCode = getErrorCode(response);
                            result.setResultCode(errorCode);

                            try {
                                JSONObject json = new JSONObject(response);
                                String errorMessage = json.optString("errmsg");
                                // errno -2 with this text in the message is reported with the
                                // already-registered message instead of the server's text. The
                                // result code stays -2.
                                if (errorCode == -2 && errorMessage.contains("sapi sign error")) {
                                    result.setResultMsg(HiPhoneRegResult.ERROR_MSH_PHONE_NUMBER_REGISTERED_ALREADY);
                                } else {
                                    result.setResultMsg(errorMessage);
                                }

                                switch (errorCode) {
                                    case 0:
                                        // Only errno 0 builds an account. The new session is made
                                        // the current account and passed to addLoginAccount before
                                        // onSuccess runs, so the callback can already read it from
                                        // HiSapiContext.
                                        HiSapiAccount account = new HiSapiAccount();
                                        account.uid = json.optString("userid");
                                        account.username = json.optString("username");
                                        account.displayname = json.optString("displayname");
                                        account.bduss = json.optString("bduss");
                                        account.ptoken = json.optString("ptoken");
                                        account.stoken = json.optString("stoken");

                                        HiSapiContext hiSapiContext =
                                                HiSapiContext.getInstance(configuration.context);

                                        hiSapiContext.setCurrentAccount(account);
                                        hiSapiContext.addLoginAccount(account);

                                        callback.onSuccess(result);
                                        break;
                                    default:
                                        callback.onFailure(result);
                                }
                            } catch (Exception e) {
                                callback.onFailure(result);
                                HiL.e(e);
                            }
                        }

                        @Override
                        protected void onFailure(Throwable error, String content) {
                            // Uses the same four-attempt host rotation as getRegCode. The retry
                            // re-enters phoneReg, which checks the DTO and regTempid again.
                            if (domainRetry.isReachMaxTried()) {
                                domainRetry.reset();

                                result.setResultCode(getErrorCode(content));
                                try {
                                    JSONObject json = new JSONObject(content);
                                    if (json.has("errmsg")) {
                                        result.setResultMsg(json.optString("errmsg"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                callback.onFailure(result);
                            } else {
                                domainRetry.retry();

                                phoneReg(callback, dto);
                            }
                        }
                    });
        } catch (Exception e) {
            // Any exception thrown while building, signing or sending becomes ERROR_CODE_UNKNOWN
            // through onFailure instead of propagating to the caller.
            result.setResultCode(ERROR_CODE_UNKNOWN);
            callback.onFailure(result);
            HiL.e(e);
        }
    }

    /**
     * 获取验证码key
     *
     * @param callback
     * @return
     */
    String getCaptchaKey(final HiSapiCallback callback) {
        // Fetches a new captcha key and sign. When offline the stored key is cleared, but the
        // request is still made. The returned value is whatever captchaKey holds at the moment of
        // return, because the new key is written later in onSuccess. A fresh key is available only
        // once callback.onSuccess has run.
        if (!HiSapiUtils.hasActiveNetwork(configuration.context)) {
            captchaKey = null;
        }

        asyncHttpClient = new a();
        asyncHttpClient.setUserAgent(getUaInfo());
        Map<String, String> params = buildSapiParams(GET_CAPTCHA_KEY_URI);
        params.put("sig", calculateSig(params, configuration.appSignKey));

        j requestParams = new j(params);
        HiSapiResult hiSapiRegResult = new HiSapiResult();
        asyncHttpClient.b(configuration.context, domainRetry.getDomain() + GET_CAPTCHA_KEY_URI, requestParams,
                new e(
                        Looper.getMainLooper()) {
                    @Override
                    protected void onStart() {
                        super.onStart();
                    }

                    @Override
                    protected void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    protected void onSuccess(int statusCode, String response) {
                        domainRetry.reset();

                        int errorCode = getErrorCode(response);
                        hiSapiRegResult.setResultCode(errorCode);
                        try {
                            JSONObject json = new JSONObject(response);
                            switch (errorCode) {
                                case 0:
                                    // Only errno 0 changes the key and sign. A failed reply leaves
                                    // the previous pair in place for getCaptcha and the other
                                    // steps.
                                    captchaKey = json.optString("vcodestring");
                                    captchaSign = json.optString("vcodesign");
                                    callback.onSuccess(hiSapiRegResult);
                                    break;
                                default:
                                    callback.onFailure(hiSapiRegResult);
                                    break;
                            }
                        } catch (JSONException e) {
                            callback.onFailure(hiSapiRegResult);
                            HiL.e(e);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable error, String content) {
                        // The final failure reports only the code. Unlike the other methods, no
                        // errmsg is copied here.
                        if (domainRetry.isReachMaxTried()) {
                            domainRetry.reset();

                            hiSapiRegResult.setResultCode(getErrorCode(content));
                            callback.onFailure(hiSapiRegResult);
                        } else {
                            domainRetry.retry();

                            getCaptchaKey(callback);
                        }
                    }
                });
        return captchaKey;
    }

    /**
     * 获取图像验证码
     * note: 需先调用getCaptchaKey获取验证码key，否则captchaKey为空会抛出异常
     *
     * @param callback
     */
    void getCaptcha(final HiSapiCallback<HiGetCaptchaResult> callback) {
        // Throws instead of reporting through the callback when no captcha key is stored, so
        // getCaptchaKey must have succeeded first. The key is appended as-is after the '?', giving
        // host + "/cgi-bin/genimage?" + key.
        if (callback == null) {
            throw new IllegalArgumentException(HiSapiCallback.class.getSimpleName() + " can't be null");
        }
        if (TextUtils.isEmpty(captchaKey)) {
            throw new IllegalArgumentException("captchaKey can't be empty");
        }
        final HiGetCaptchaResult getCaptchaResult = new HiGetCaptchaResult();
        if (!HiSapiUtils.hasActiveNetwork(configuration.context)) {
            getCaptchaResult.setResultCode(-201);
            callback.onFailure(getCaptchaResult);
            return;
        }

        asyncHttpClient = new a();
        asyncHttpClient.setUserAgent(getUaInfo());
        // Image content types handed to the binary response handler, along with the main looper.
        final String[] allowedTypes = new String[]{"image/png", "image/jpeg", "image/jpg", "image/gif"};
        asyncHttpClient.a(configuration.context,
                domainRetry.getDomain() + CAPTCHA_URI + captchaKey, new d(Looper.getMainLooper(), allowedTypes) {
                    @Override
                    protected void onStart() {
                        callback.onStart();
                    }

                    @Override
                    protected void onFinish() {
                        callback.onFinish();
                    }

                    @Override
                    protected void onSuccess(byte[] binaryData) {
                        domainRetry.reset();
                        // A null body counts as a failure with ERROR_CODE_UNKNOWN. Any non-null
                        // array, even an empty one, is passed back as the image.
                        if (binaryData != null) {
                            getCaptchaResult.setResultCode(0);
                            getCaptchaResult.captchaImage = binaryData;
                            callback.onSuccess(getCaptchaResult);
                        } else {
                            getCaptchaResult.setResultCode(ERROR_CODE_UNKNOWN);
                            callback.onFailure(getCaptchaResult);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, byte[] binaryData) {
                        // After the last host fails, the result is ERROR_CODE_UNKNOWN and the
                        // failed body is not inspected.
                        if (domainRetry.isReachMaxTried()) {
                            domainRetry.reset();

                            getCaptchaResult.setResultCode(ERROR_CODE_UNKNOWN);
                            callback.onFailure(getCaptchaResult);
                        } else {
                            domainRetry.retry();

                            getCaptcha(callback);
                        }
                    }
                });

    }

    /**
     * 校验图片验证码并获取动态密码key（encrypteuid、token）
     *
     * @param callback
     * @param phoneNum
     * @param captcha
     * @param countryCode
     */
    void getDynamicPwdKey(final HiSapiCallback callback, String phoneNum, String captcha, String countryCode) {
        // Sends the typed captcha with the stored captchaKey and captchaSign for the given phone
        // number. From the reply it keeps encrypteUid and authToken for getDynamicPwd,
        // dynamicPwdLogin and resetPwd. Inputs are not checked for emptiness here, and null values
        // are signed as empty.
        if (callback == null) {
            throw new IllegalArgumentException(HiSapiCallback.class.getSimpleName() + " can't be null");
        }

        final HiSapiResult hiSapiResult = new HiSapiResult();
        asyncHttpClient = new a();
        asyncHttpClient.setUserAgent(getUaInfo());
        Map<String, String> params = buildSapiParams(DYNAMIC_PWD_SMS_CODE_KEY_URI);
        params.put("phonenum", phoneNum);
        params.put("countrycode", countryCode);
        params.put("verifycode", captcha);
        params.put("verifystring", captchaKey);
        params.put("verifysign", captchaSign);
        params.put("sig", calculateSig(params, configuration.appSignKey));

        j requestParams = new j(params);
        asyncHttpClient.b(configuration.context, domainRetry.getDomain() + DYNAMIC_PWD_SMS_CODE_KEY_URI, requestParams,
                new e(
                        Looper.getMainLooper()) {
                    @Override
                    protected void onStart() {
                        super.onStart();
                    }

                    @Override
                    protected void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    protected void onSuccess(int statusCode, String response) {
                        domainRetry.reset();

                        int errorCode = getErrorCode(response);
                        hiSapiResult.setResultCode(errorCode);
                        try {
                            JSONObject json = new JSONObject(response);
                            // Both fields are read before errno is examined. A failed reply
                            // overwrites them, with empty strings when the keys are missing, and
                            // later steps then send those values.
                            encrypteUid = json.optString("encrypteuid");
                            authToken = json.optString("token");
                            switch (errorCode) {
                                case 0:
                                    callback.onSuccess(hiSapiResult);
                                    break;
                                default:
                                    // For a non-zero errno, the server message is copied only when
                                    // errmsg exists, so the message may stay at its default.
                                    if (json.has("errmsg")) {
                                        hiSapiResult.setResultMsg(json.optString("errmsg"));
                                    }
                                    callback.onFailure(hiSapiResult);
                                    break;
                            }
                        } catch (Exception e) {
                            callback.onFailure(hiSapiResult);
                            HiL.e(e);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable error, String content) {
                        if (domainRetry.isReachMaxTried()) {
                            domainRetry.reset();

                            hiSapiResult.setResultCode(getErrorCode(content));
                            try {
                                JSONObject json = new JSONObject(content);
                                if (json.has("errmsg")) {
                                    hiSapiResult.setResultMsg(json.optString("errmsg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            callback.onFailure(hiSapiResult);
                        } else {
                            domainRetry.retry();

                            getDynamicPwdKey(callback, phoneNum, captcha, countryCode);
                        }
                    }
                });
    }

    /**
     * 获取动态密码
     *
     * @param callback
     */
    public void getDynamicPwd(final HiGetDynamicPwdCallback callback) {
        // Asks the server to send the SMS dynamic password for the session in authToken, so
        // getDynamicPwdKey must have filled it first. errno 0, 140001 and 110000 all reach
        // onSuccess; the result code tells them apart.
        if (callback == null) {
            throw new IllegalArgumentException(HiSapiCallback.class.getSimpleName() + " can't be null");
        }

        final HiGetDynamicPwdResult hiResult = new HiGetDynamicPwdResult();
        if (!HiSapiUtils.hasActiveNetwork(configuration.context)) {
            hiResult.setResultCode(-201);
            callback.onFailure(hiResult);
            return;
        }

        asyncHttpClient = new a();
        asyncHttpClient.setUserAgent(getUaInfo());
        Map<String, String> params = buildSapiParams(GET_SMS_CODE_URI);
        params.put("authtoken", authToken);
        // These are fixed values. dynamicPwdLogin calls the same path with action check and a
        // vcode in place of country.
        params.put("type", "mobile");
        params.put("action", "send");
        params.put("country", "eng");
        params.put("sig", calculateSig(params, configuration.appSignKey));

        j requestParams = new j(params);
        asyncHttpClient.a(configuration.context, domainRetry.getDomain() + GET_SMS_CODE_URI, requestParams,
                new e(Looper.getMainLooper()) {

                    @Override
                    protected void onStart() {
                        callback.onStart();
                    }

                    @Override
                    protected void onFinish() {
                        callback.onFinish();
                    }

                    @Override
                    public void onSuccess(int statusCode, String response) {
                        domainRetry.reset();
                        int errorCode = getErrorCode(response);
                        hiResult.setResultCode(errorCode);
                        try {
                            JSONObject json = new JSONObject(response);
                            String errorMessage = json.optString("errmsg");
                            hiResult.setResultMsg(errorMessage);
                            // Three codes count as success. Any other code, including
                            // ERROR_UNKNOWN from an unparseable reply, goes to onFailure.
                            switch (errorCode) {
                                case 0:
                                    callback.onSuccess(hiResult);
                                    break;
                                case 140001:
                                    callback.onSuccess(hiResult);
                                    break;
                                case 110000:
                                    callback.onSuccess(hiResult);
                                    break;
                                default:
                                    callback.onFailure(hiResult);

                            }
                        } catch (Exception e) {
                            callback.onFailure(hiResult);
                            HiL.e(e);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        if (domainRetry.isReachMaxTried()) {
                            domainRetry.reset();

                            hiResult.setResultCode(getErrorCode(content));
                            try {
                                JSONObject json = new JSONObject(content);
                                if (json.has("errmsg")) {
                                    hiResult.setResultMsg(json.optString("errmsg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            callback.onFailure(hiResult);
                        } else {
                            domainRetry.retry();

                            getDynamicPwd(callback);
                        }
                    }
                });
    }

    /**
     * 动态密码登录前端校验
     *
     * @param callback
     * @param dto
     */
    public void dynamicPwdLogin(final HiSapiCallback<HiDynamicPwdLoginResult> callback, HiDynamicPwdLoginDTO dto) {
        // Checks the SMS code the user entered against the session in authToken and keeps the
        // returned authsid for resetPwd. Inputs are checked in order: phone -101, SMS code -102,
        // captcha -103, country code -104, network -201.
        String phoneNum = dto.phoneNum;
        String smsCode = dto.smsCode;
        String captcha = dto.captcha;
        String countryCode = dto.countryCode;
        if (callback == null) {
            throw new IllegalArgumentException(HiSapiCallback.class.getSimpleName() + " can't be null");
        }
        final HiDynamicPwdLoginResult hiLoginResult = new HiDynamicPwdLoginResult();

        if (TextUtils.isEmpty(phoneNum)) {
            hiLoginResult.setResultCode(-101);
            callback.onFailure(hiLoginResult);
            return;
        }

        if (TextUtils.isEmpty(smsCode)) {
            hiLoginResult.setResultCode(-102);
            callback.onFailure(hiLoginResult);
            return;
        }

        if (TextUtils.isEmpty(captcha)) {
            hiLoginResult.setResultCode(-103);
            callback.onFailure(hiLoginResult);
            return;
        }

        if (TextUtils.isEmpty(countryCode)) {
            hiLoginResult.setResultCode(-104);
            callback.onFailure(hiLoginResult);
            return;
        }

        if (!HiSapiUtils.hasActiveNetwork(configuration.context)) {
            hiLoginResult.setResultCode(-201);
            callback.onFailure(hiLoginResult);
            return;
        }

        asyncHttpClient = new a();
        asyncHttpClient.setUserAgent(getUaInfo());
        Map<String, String> params = buildSapiParams(DYNAMIC_PWD_VERIFY_SMS_CODE_URI);
        params.put("authtoken", authToken);
        params.put("type", "mobile");
        params.put("vcode", smsCode);
        params.put("action", "check");
        try {
            params.put("sig", calculateSig(params, configuration.appSignKey));

            j requestParams = new j(params);
            asyncHttpClient.a(configuration.context,
                    domainRetry.getDomain() + DYNAMIC_PWD_VERIFY_SMS_CODE_URI, requestParams, new e(
                            Looper.getMainLooper()) {

                        @Override
                        protected void onStart() {
                            callback.onStart();
                        }

                        @Override
                        protected void onFinish() {
                            callback.onFinish();
                        }

                        @Override
                        protected void onSuccess(int statusCode, String response) {
                            domainRetry.reset();

                            int errorCode = getErrorCode(response);
                            hiLoginResult.setResultCode(errorCode);
                            try {
                                JSONObject json = new JSONObject(response);
                                // authSid is replaced on every parsed reply, including failures.
                                // resetPwd therefore sends the value from the latest parsed check.
                                authSid = json.optString("authsid");

                                String errorMessage = json.optString("errmsg");
                                hiLoginResult.setResultMsg(errorMessage);

                                switch (errorCode) {
                                    case 0:
                                        callback.onSuccess(hiLoginResult);
                                        break;
                                    case 140001:
                                        callback.onSuccess(hiLoginResult);
                                        break;
                                    // As in getDynamicPwd, 0, 140001 and 110000 all count as
                                    // success. The errmsg text is copied regardless of the code.
                                    case 110000:
                                        callback.onSuccess(hiLoginResult);
                                        break;
                                    default:
                                        callback.onFailure(hiLoginResult);
                                }
                            } catch (Exception e) {
                                callback.onFailure(hiLoginResult);
                                HiL.e(e);
                            }
                        }

                        @Override
                        protected void onFailure(Throwable error, String content) {
                            // After the last host fails, the code is always ERROR_CODE_UNKNOWN;
                            // unlike the other failure paths, the reply body is not read here.
                            if (domainRetry.isReachMaxTried()) {
                                domainRetry.reset();

                                hiLoginResult.setResultCode(HiSapiAccountRepository.ERROR_CODE_UNKNOWN);
                                callback.onFailure(hiLoginResult);
                            } else {
                                domainRetry.retry();

                                // The retry passes the same DTO, so every field check runs again
                                // before the next host is tried.
                                dynamicPwdLogin(callback, dto);
                            }
                        }
                    });
        } catch (Exception e) {
            // Exceptions raised while signing or sending are reported as ERROR_CODE_UNKNOWN rather
            // than thrown.
            hiLoginResult.setResultCode(HiSapiAccountRepository.ERROR_CODE_UNKNOWN);
            callback.onFailure(hiLoginResult);
            HiL.e(e);
        }
    }


    /**
     * 密码重置接口
     *
     * @param callback
     * @param password
     */
    public void resetPwd(final HiSapiCallback callback, final String password) {
        // Sets a new password for the account identified by encrypteUid and authSid, sending it as
        // both password and verifypwd. getDynamicPwdKey and dynamicPwdLogin must therefore have
        // run first in this instance. On success the returned session becomes the current account.
        asyncHttpClient = new a();
        asyncHttpClient.setUserAgent(getUaInfo());

        final HiResetPwdResult result = new HiResetPwdResult();
        Map<String, String> params = buildSapiParams(DYNAMIC_PWD_RESET_PWD);
        params.put("encrypteuid", encrypteUid);
        params.put("authsid", authSid);
        params.put("password", password);
        params.put("verifypwd", password);
        params.put("sig", calculateSig(params, configuration.appSignKey));

        j requestParams = new j(params);
        asyncHttpClient.b(configuration.context, domainRetry.getDomain() + DYNAMIC_PWD_RESET_PWD, requestParams,
                new e(
                        Looper.getMainLooper()) {
                    @Override
                    protected void onStart() {
                        super.onStart();
                    }

                    @Override
                    protected void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    protected void onSuccess(int statusCode, String response) {
                        domainRetry.reset();

                        int errorCode = getErrorCode(response);
                        result.setResultCode(errorCode);
                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.has("errmsg")) {
                                result.setResultMsg(json.optString("errmsg"));
                            }
                            // The session is read before errno is examined. If sessioninfo is
                            // missing, optJSONObject returns null, the next line throws, and the
                            // catch reports onFailure. If sessioninfo is present, the account is
                            // stored even when errno is not a success code.
                            JSONObject object = json.optJSONObject("sessioninfo");
                            HiSapiAccount account = new HiSapiAccount();
                            // userid is read as a number here, so a missing or non-numeric value
                            // gives "0". phoneReg reads the same key as a string instead.
                            account.uid = String.valueOf(object.optInt("userid"));
                            account.username = object.optString("username");
                            account.displayname = object.optString("displayname");
                            account.bduss = object.optString("bduss");
                            account.ptoken = object.optString("ptoken");
                            account.stoken = object.optString("stoken");

                            HiSapiContext hiSapiContext = HiSapiContext.getInstance(configuration.context);

                            hiSapiContext.setCurrentAccount(account);
                            hiSapiContext.addLoginAccount(account);

                            // Accepts the same three success codes as getDynamicPwd and
                            // dynamicPwdLogin.
                            switch (errorCode) {
                                case 0:
                                    callback.onSuccess(result);
                                    break;
                                case 140001:
                                    callback.onSuccess(result);
                                    break;
                                case 110000:
                                    callback.onSuccess(result);
                                    break;
                                default:
                                    callback.onFailure(result);
                            }
                        } catch (Exception e) {
                            callback.onFailure(result);
                            HiL.e(e);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable error, String content) {
                        // Uses the same host rotation as the other methods. The retry resends the
                        // same password with the stored encrypteUid and authSid.
                        if (domainRetry.isReachMaxTried()) {
                            domainRetry.reset();

                            result.setResultCode(getErrorCode(content));
                            try {
                                JSONObject json = new JSONObject(content);
                                if (json.has("errmsg")) {
                                    result.setResultMsg(json.optString("errmsg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            callback.onFailure(result);
                        } else {
                            domainRetry.retry();

                            resetPwd(callback, password);
                        }
                    }
                });
    }


    /**
     * 请求所用的UA信息
     *
     * @return
     */
    private String getUaInfo() {
        // For a tpl of "abc", the agent string is "tpl:abc;android_sapi_v2.0.0".
        return "tpl:" + configuration.tpl + ";" + "android_sapi_v2.0.0";
    }

    /**
     * 构造sapi接口公共参数 （appId tpl clientId 以及固定参数）
     *
     * @param uri
     * @return
     */
    Map<String, String> buildSapiParams(String uri) {
        // Returns a new mutable map on each call, so every request adds its own fields to it
        // before signing. The uri argument does not change the map's contents.
        Map<String, String> params = new HashMap<>();
        params.put("tpl", configuration.tpl);
        params.put("appid", configuration.appId);

        // The client id is looked up once and cached in the configuration. If it is still empty
        // after the lookup, cuid is left out of the map entirely, and therefore out of the
        // signature too.
        if (TextUtils.isEmpty(configuration.clientId)) {
            configuration.clientId = HiSapiUtils.getClientId(configuration.context);
        }
        if (!TextUtils.isEmpty(configuration.clientId)) {
            params.put("cuid", configuration.clientId);
        }

        params.put("clientfrom", "mobilesdk_enhanced");
        params.put("sdk_version", API_V3);
        return params;
    }

    /**
     * 参数签名
     *
     * @param params
     * @param signKey
     * @return
     */
    private String calculateSig(Map<String, String> params, String signKey) {
        // Signs by sorting the keys, appending key=URL-encoded-value& for each, adding sign_key
        // and hashing the result with MD5. For example, {tpl=abc, appid=1} with key K is hashed as
        // "appid=1&tpl=abc&sign_key=K".
        Iterator<String> iter = params.keySet().iterator();
        ArrayList<String> argArray = new ArrayList<>();
        while (iter.hasNext()) {
            argArray.add(iter.next());
        }

        // Sorting makes the signed string independent of HashMap iteration order. Sender and
        // server can then build the same string.
        Collections.sort(argArray);

        StringBuilder builder = new StringBuilder();
        for (String key : argArray) {
            builder.append(key).append("=");

            try {
                String value = params.get(key);
                // A null or empty value still contributes its key and '=', with nothing after it.
                if (!TextUtils.isEmpty(value)) {
                    builder.append(URLEncoder.encode(value, "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a required charset on every Java platform, so this branch does not run
                // in practice. If it did, the key would be signed with an empty value.
                HiL.e(e);
            }
            builder.append("&");

        }
        builder.append("sign_key=").append(signKey);
        // The string is converted to bytes with the platform default charset before hashing.
        return MD5Util.toMd5(builder.toString().getBytes(), false);
    }

    /**
     * 获取错误码
     *
     * @param responseString
     * @return
     */
    int getErrorCode(String responseString) {
        // Returns errno as an int. A body that fails to parse, lacks errno or has a non-numeric
        // errno gives ERROR_UNKNOWN (-100), which every switch in this class sends to onFailure.
        int hiErrorCode;
        try {
            JSONObject json = new JSONObject(responseString);
            hiErrorCode = json.getInt("errno");
        } catch (Exception e) {
            hiErrorCode = ERROR_UNKNOWN;
            HiL.e(e);
        }
        return hiErrorCode;
    }

    /**
     * 账号信息
     *
     * @param json
     * @return
     */
    HiSapiAccount parseAccount(JSONObject json) {
        // Maps a reply using the keys uid and uname, which differ from the userid and username
        // keys read in phoneReg and resetPwd. The whole JSON is kept in extra, and the app name is
        // attached.
        HiSapiAccount account = new HiSapiAccount();
        account.uid = json.optString("uid");
        account.bduss = json.optString("bduss");
        account.displayname = json.optString("displayname");
        account.username = json.optString("uname");
        account.stoken = json.optString("stoken");
        account.ptoken = json.optString("ptoken");
        account.extra = json.toString();
        account.app = HiSapiUtils.getAppName(configuration.context);
        return account;
    }

    /**
     * Host rotation shared by all requests. Counter 0 means the environment URL, and counters 1 to
     * 3 select entries of retryIps.
     */
    static class DomainRetry {

        Context context;

        /**
         * Static, so one counter serves all instances and all requests at once. A success in any
         * request resets it for every other one.
         */
        static int retryNum;

        /**
         * Static and shared the same way as retryNum. Each constructor reloads it.
         */
        static List<String> retryIps = new ArrayList<String>();

        /**
         * Clearing first keeps the list at exactly three entries, however many repositories are
         * constructed.
         */
        private void initDomain() {
            retryIps.clear();
            retryIps.add(HiSapiAccountRepository.PASS_RETRY_IP1);
            retryIps.add(HiSapiAccountRepository.PASS_RETRY_IP2);
            retryIps.add(HiSapiAccountRepository.PASS_RETRY_IP3);
        }

        public DomainRetry(Context context) {
            this.context = context;
            // The reset happens before the list is reloaded. Both affect state shared with every
            // other instance.
            reset();

            initDomain();
        }

        public String getDomain() {
            // The environment URL is fetched from the manager on every call, so the primary host
            // reflects the configuration at the time of each attempt.
            String url = HiSapiAccountManager.getInstance().getSapiConfiguration().environment.getURL();
            if (retryNum > 0) {
                // Wraps back to the first fallback host if the counter ever passes the list size.
                // For example, retryNum 4 with three hosts becomes 1 and returns PASS_RETRY_IP1.
                if (retryNum > retryIps.size()) {
                    retryNum = 1;
                }
                // retryNum is 1-based over the list: 1 maps to index 0 and 3 to index 2.
                url = retryIps.get(retryNum - 1);
            }
            return url;
        }

        public void retry() {
            // Only increments the counter. The host change takes effect when the re-entered method
            // calls getDomain.
            retryNum++;
        }

        public boolean isReachMaxTried() {
            // True once three retries have been counted, meaning the attempt that just failed used
            // the last fallback host. The caller then stops and reports.
            return retryNum >= retryIps.size();
        }

        public void reset() {
            // Called after every reply and after a final failure, so the next request starts at
            // the environment URL.
            retryNum = 0;
        }
    }

}
