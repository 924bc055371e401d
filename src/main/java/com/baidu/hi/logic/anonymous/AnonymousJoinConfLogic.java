/*
 * Runs a guest sign-in by SMS code so a user can join a conference, and tears it down again
 * afterwards. checkMobile posts the phone number and hands back a token. smsLogin posts the code
 * with that token; on a 200 code it marks the user authorized, builds a guest User and login
 * session, starts the login request and keeps the returned data. onJoinSuccess then starts
 * encryption and the voice engine and queries the meeting for confId, using the listener saved by
 * smsLogin. All state lives on one lazily created instance, and logoutRemote only sends a request
 * once smsLogin has succeeded.
 */
package com.baidu.hi.logic.anonymous;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.bpit.android.device.ClientInfoHelper;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.common.Constant;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.LoginLogic;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.DeviceInfo2;
import com.baidu.hi.utils.ReportManager;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.interactor.VoiceEngine;

import app.booking.BookingMeetingLogic;
import app.booking.BookingMeetingLogic.MeetingQueryListener;
import app.bos.client.HttpClient;
import app.bos.http.HttpHeader;
import app.values.CorpEntityBuilder;
import app.dns.ServerUrls;
import conference.video.FlutterCallLogic;
import brivalio.End2EndEncryptUtils;
import hidns.HiDnsFacade;
import account2.AccountManager2;
import net.HttpResponseHandler;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class AnonymousJoinConfLogic {

    /**
     * Used alone as the log tag, and joined with an endpoint path for per-request log tags.
     */
    public static final String TAG = "AnonymousJoinConfLogic";
    /**
     * Set true by a successful smsLogin response and by onJoinSuccess; set false by
     * logoutAnonymous and by either logout response. It is atomic because the HTTP response
     * handlers write it as well as direct callers.
     */
    public final AtomicBoolean authorized = new AtomicBoolean(false);
    public static final String CHECK_MOBILE_PATH = "common/checkMobile";
    public static final String SMS_LOGIN_PATH = "user/smsLoginAuth";
    public static final String LOGOUT_PATH = "auth/logout";
    /**
     * Token from the last successful checkMobile response, which smsLogin expects back as its
     * token argument.
     */
    public String token;
    /**
     * Source of the per-request salt sent by smsLogin.
     */
    public final SecureRandom random = new SecureRandom();
    /**
     * Data from the last successful smsLogin response; logoutRemote reads its eapToken and
     * loginToken and does nothing while it is null.
     */
    public VerifyCodeResponse.VerifyCodeData verifyCodeData;
    /**
     * Conference id used both in the report events and as the pin for the meeting query; it
     * defaults to empty, so reports sent before setConfId carry "".
     */
    public String confId = "";
    /**
     * Set through setAccount and copied into the guest User's nickname in saveUserFromVerify.
     */
    public String account;
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    public static volatile AnonymousJoinConfLogic INSTANCE = null;
    /**
     * Listener stored by smsLogin and used later by onJoinSuccess for the meeting query, so
     * smsLogin must run before onJoinSuccess.
     */
    public MeetingQueryListener joinListener;

    /**
     * 单例
     *
     * @return 匿名登录逻辑实例
     */
    public static AnonymousJoinConfLogic getInstance() {
        // The first check skips the lock once the instance exists, and the second check inside the
        // lock stops two racing threads from each creating one.
        if (INSTANCE == null) {
            synchronized (AnonymousJoinConfLogic.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AnonymousJoinConfLogic();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 显示错误弹窗
     * @param msg
     */
    private void showErrorDialog(String msg) {
        // Shows a single-button dialog with a fixed title and the given message; both handlers
        // only return true.
        DialogLogic.getInstance().showNullableTopDialog(HiApplication.getInstance().getString(R.string.title_dialog_title),
                msg, HiApplication.context.getString(R.string.cal_ok), new DialogLogic.DialogListener() {
            @Override
            public boolean leftLogic() {
                return true;
            }

            @Override
            public boolean rightLogic() {
                return true;
            }
        });
    }


    /**
     * Adds the device fields every request here sends, replacing any existing values under the
     * same keys. A null device id is sent as an empty string, and any other id is trimmed, so "
     * abc " becomes "abc".
     */
    public final void addDeviceParams(Map<String, String> map) {
        String deviceid = DeviceInfo2.DeviceIdInfo.getDeviceId(HiApplication.context);
        map.put("deviceId", deviceid != null ? deviceid.trim() : "");
        map.put("deviceIdType", "cuid");
        map.put("clientOs", "android");
        map.put("clientVersion", Utils.getVersionNameWithTag(Utils.VersionScene.Others));
    }

    /**
     * 匿名登录后加入会议的埋点
     *
     * @param isJoin 是否加入成功
     */
    public void reportJoinResult(boolean isJoin) {
        // is_join "1" marks a join event, unlike the "0" sent by reportLeave, and success records
        // 1 or 0 from isJoin.
        JSONObject json = new JSONObject();
        json.put("is_join", "1");
        json.put("conf_id", getConfId());
        json.put("success", isJoin ? 1 : 0);
        if (!TextUtils.isEmpty(json.toString())) {
            BusinessReport businessReport = new BusinessReport("anonymous_conf", json);
            ReportManager.getInstance().reportLog(businessReport);
        }
    }

    /**
     * Ends the guest session locally and remotely. logoutRemote runs before the stored login info
     * is cleared, and it needs verifyCodeData. Its request is asynchronous, so authorized is reset
     * here at once and reset again when the response arrives.
     */
    public void logoutAnonymous() {
        //关闭onetwo ws连接
        NetManager.getInstance().logout();
        //调用/auth/logout退出服务端认证
        AnonymousJoinConfLogic.getInstance().logoutRemote();
        PreferenceUtil.setLoginStatus(5);
        //置空sp里存储的登陆信息
        PreferenceUtil.clearLoginInfo();
        AccountManager2.getInstance().markLoggedOut();

        User user = AccountManager2.getInstance().getNowUser();
        if (user != null) {
            user.userStatus = 2;
        }
        //重置变量
        setAuthorized(false);
        //清理flutter引擎

        FlutterCallLogic.getInstance().release();
    }

    /**
     * 匿名登录后离开会议场控时的埋点
     */
    public void reportLeave() {
        // Leave event: is_join is "0", and unlike the join report it has no success field.
        JSONObject json = new JSONObject();
        json.put("is_join", "0");
        json.put("conf_id", getConfId());
        if (!TextUtils.isEmpty(json.toString())) {
            BusinessReport businessReport = new BusinessReport("anonymous_conf", json);
            ReportManager.getInstance().reportLog(businessReport);
        }
    }

    /**
     * 校验成功后，调用/auth/login匿名登陆
     *
     * @param data  校验后返回的数据
     * @param phone 用户手机号
     */
    public void saveUserFromVerify(VerifyCodeResponse.VerifyCodeData data,
                                   String phone, String countryCode) {
        // Builds the guest User from the verification response, using the phone as the input
        // account, an empty password, the server's uid, account and login token, and the current
        // account field as its nickname. The login session is built from that user and set first;
        // then the login request is sent with type 4.
        User user = new User();
        user.autoLogin = false;
        user.setUserType(4);
        user.setInputAccount(phone);
        user.setPassword("");
        user.setCountryOrRegion(countryCode);
        user.userType = 1;
        user.setUid(String.valueOf(data.uid));
        user.account = data.account;
        user.nickname = account;
        user.setHiToken(data.loginToken);
        user.accountOrigin = data.accountOrigin;
        user.anonymous = true;
        user.setDeviceIdType("cuid");
        user.setDeviceId(DeviceInfo2.DeviceIdInfo.getDeviceId(HiApplication.context));
        //赋值给corpsession
        CorpEntityBuilder client = new CorpEntityBuilder(user);
        client = client.withUid().withAccount().withToken().withUserType().withDeviceId().withCountryCode()
                .withInputAccount().withAccountOrigin().withPassword().withDeviceIdType().withLoginType()
                .withDisplayName();
        LoginLogic.getInstance().setLoginSession(client);

        //走匿名登陆流程
        LoginLogic.getInstance().sendLoginRequest(user, 4, false);
    }

    /**
     * 退出服务端认证，无论成功失败都重置授权状态
     */
    public void logoutRemote() {
        // With no successful smsLogin data there are no tokens to send, so it returns without a
        // request and without touching authorized.
        if (verifyCodeData == null) {
            return;
        }
        HttpHeader[] headers = {
                new HttpHeader("Content-Type", "application/x-www-form-urlencoded")
        };

        Map<String, String> map = new HashMap<>();
        map.put("appKey", HiDnsFacade.getInstance().getEapPubKey2());
        map.put("eapToken", verifyCodeData.eapToken);
        map.put("accToken", verifyCodeData.loginToken);

        addDeviceParams(map);
        // Only the parameter names are logged, so the tokens in the values stay out of the log.
        LogUtil.voipWarning(TAG, map.keySet().toString());
        // The endpoint is built as the current API host plus the shared API path plus
        // "auth/logout".
        HttpClient.getInstance().post(ServerUrls.getInstance().apiHost + Constant.API_PATH + LOGOUT_PATH, map, headers, new HttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, HttpHeader[] headers, String responseBody) {
                super.onFailure(statusCode, headers, responseBody);
                LogUtil.voipWarning(TAG + LOGOUT_PATH, statusCode + responseBody);
                authorized.set(false);
            }

            @Override
            public void onSuccess(int statusCode, HttpHeader[] headers, String responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                LogUtil.voipWarning(TAG + LOGOUT_PATH, statusCode + responseBody);
                authorized.set(false);
            }
        });
    }

    /**
     * 登录成功后刷新UI
     */
    public void onJoinSuccess() {
        // Marks the session authorized before the meeting query starts.
        AnonymousJoinConfLogic.getInstance().setAuthorized(true);
        User user = AccountManager2.getInstance().getNowUser();
        if (user != null) {
            // Encryption is only set up when a current user exists, keyed by the stored device
            // UUID, the user's account and imid.
            End2EndEncryptUtils.init(PreferenceUtil.getDeviceUuid(), user.account,
                    String.valueOf(user.imid), 2);
        }
        VoiceEngine.getInstance().start(HiApplication.context);
        // Uses the listener stored by the most recent smsLogin call.
        joinConference(joinListener);
        UIEvent.getInstance().sendEmpty(24);
    }

    /**
     * 第一步，验证手机号是否可用。
     *
     * @param phone      手机号
     * @param callback   发送验证码回调
     * @param countryCode 国家码
     */
    public void checkMobile(final String phone, final String countryCode,
                            final SendCodeCallback callback) {
        // Step one of the sign-in. onError gets the HTTP status when the request fails, or the
        // server's body code when the body code is not 200, so a body code of 400 reaches the
        // callback as 400.
        HttpHeader[] headers = {
                new HttpHeader("Content-Type", "application/x-www-form-urlencoded")
        };
        Map<String, String> map = new HashMap<>();
        map.put("appKey", HiDnsFacade.getInstance().getEapPubKey2());
        map.put("phone", phone);
        map.put("action", "login");
        map.put("countryCode", countryCode);
        map.put("appId", "3");

        addDeviceParams(map);
        LogUtil.voipWarning(TAG, map.toString());
        HttpClient.getInstance().post(ServerUrls.getInstance().apiHost + Constant.API_PATH + CHECK_MOBILE_PATH, map,
                headers, new HttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, HttpHeader[] headers, String responseBody) {
                        super.onFailure(statusCode, headers, responseBody);
                        LogUtil.voipWarning(TAG + CHECK_MOBILE_PATH, statusCode + responseBody);
                        if (callback != null) {
                            callback.onError(statusCode);
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, HttpHeader[] headers, String responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        LogUtil.voipWarning(TAG + CHECK_MOBILE_PATH, statusCode + responseBody);
                        // Success is judged by the code inside the JSON body, not by the HTTP
                        // status passed to onSuccess.
                        SendCodeResponse data = JSON.parseObject(responseBody, SendCodeResponse.class);
                        if (data.getCode() == 200) {
                            if (callback != null) {
                                // The token is saved on the singleton and passed on only inside
                                // the null-callback check.
                                String token = AnonymousJoinConfLogic.getInstance().token = data.data.token;
                                callback.onSuccess(token);
                            }
                        } else {
                            if (callback != null) {
                                callback.onError(data.getCode());
                            }
                            //服务端返回的错误使用弹窗提示
                            showToastOnUi(data.getMsg());
                        }
                    }
                });
    }

    /**
     * 显示错误弹窗
     * @param message
     */
    public void showToastOnUi(String message) {
        // Posts the dialog to the UI thread, because the HTTP handlers may call this from
        // elsewhere.
        HiApplication.getInstance().runOnUIThread(() -> showErrorDialog(message));
    }

    /**
     * 第二步，开始登录
     *
     * @param code     验证码
     * @param token    之前请求后服务端返回的料牌
     * @param phone      手机号
     * @param countryCode 国家码
     */
    public void smsLogin(final String code, final String token,
                         final String phone, final String countryCode, final VerifyCodeCallback callback,
                         MeetingQueryListener queryListener) {
        // The listener is stored before the request is sent, so every call replaces it, whether
        // the login succeeds or fails.
        joinListener = queryListener;
        HttpHeader[] headers = {
                new HttpHeader("Content-Type", "application/x-www-form-urlencoded")
        };

        Map<String, String> map = new HashMap<>();
        map.put("code", code);
        map.put("token", token);
        // A fresh timestamp and a random salt make each login request unique.
        map.put("timestamp", "" + System.currentTimeMillis());
        map.put("salt", Long.toString(random.nextLong()));
        map.put("appKey", HiDnsFacade.getInstance().getEapPubKey2());
        map.put("phone", phone);
        map.put("countryCode", countryCode);
        map.put("appId", "3");
        map.put("resolution", ClientInfoHelper.getResolution(HiApplication.context));

        addDeviceParams(map);
        LogUtil.voipWarning(TAG, map.keySet().toString());
        HttpClient.getInstance().post(ServerUrls.getInstance().apiHost + Constant.API_PATH + SMS_LOGIN_PATH, map, headers, new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, HttpHeader[] headers, String responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                LogUtil.voipWarning(TAG + SMS_LOGIN_PATH, String.valueOf(statusCode));
                VerifyCodeResponse data = JSON.parseObject(responseBody, VerifyCodeResponse.class);
                // On a 200 body code, the flag is set before the login request starts, and
                // verifyCodeData is only replaced after saveUserFromVerify returns, so it still
                // holds the earlier value while that runs.
                if (data.getCode() == 200) {
                    //修改状态
                    authorized.set(true);
                    //调用匿名登陆
                    saveUserFromVerify(data.data, phone, countryCode);
                    verifyCodeData = data.data;
                    if (callback != null) {
                        callback.onVerified(data.data);
                    }
                } else {
                    if (callback != null) {
                        // Gets the server code here, as checkMobile does in the same case.
                        callback.onError(data.getCode());
                    }
                    //服务端返回的错误使用弹窗提示
                    showToastOnUi(data.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, HttpHeader[] headers, String responseBody) {
                super.onFailure(statusCode, headers, responseBody);
                LogUtil.voipWarning(TAG + SMS_LOGIN_PATH, statusCode + responseBody);
                if (callback != null) {
                    callback.onError(statusCode);
                }
            }
        });
    }

    public String getAccount() {
        return account;
    }

    public String getConfId() {
        return confId;
    }

    /**
     * Reads the flag kept by the login and logout flows.
     */
    public boolean isAuthorized() {
        return authorized.get();
    }

    /**
     * Queries the meeting using the stored conference id as its pin; the second argument is passed
     * as null.
     */
    public void joinConference(MeetingQueryListener listener) {
        BookingMeetingLogic.getInstance().queryBookingMeetingByPin(getConfId(), null, listener);
    }

    public void setAuthorized(boolean isAuthorized) {
        authorized.set(isAuthorized);
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setConfId(String confId) {
        this.confId = confId;
    }

    /**
     * Result of checkMobile: onSuccess gets the token for smsLogin, and onError gets either an
     * HTTP status or a server body code.
     */
    public interface SendCodeCallback {
        void onSuccess(String token);

        void onError(int code);
    }

    /**
     * Result of smsLogin: onVerified gets the response data after the login request has been
     * started.
     */
    public interface VerifyCodeCallback {
        void onVerified(VerifyCodeResponse.VerifyCodeData data);

        void onError(int code);
    }
}
