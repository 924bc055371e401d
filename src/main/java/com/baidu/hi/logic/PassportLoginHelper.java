/*
 * Starts a passport web login or registration, then turns the resulting SAPI session into a login
 * request to the Hi server. The web flows end in onLoginSuccess or an equivalent check. A session
 * without a username is routed through fillUserName, and one with a username goes straight to
 * getStokenAndLogin. fillUserName either looks the username up by bduss or opens LoginUN for a
 * result. getStokenAndLogin fetches the im_hi tpl_stoken, builds a User and hands it to
 * LoginLogic. The shared state is the session held by SapiAccountManager; the entry points read it
 * when their callbacks fire, and getStokenAndLogin then keeps the session it was given.
 */
package com.baidu.hi.logic;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.hi.HiApplication;
import com.baidu.hi.activities.Login;
import com.baidu.hi.activities.LoginDelegate;
import com.baidu.hi.activities.LoginUN;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.entity.User;
import com.baidu.hi.sapi2.api.HiSapiManager;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.DeviceInfo2;
import com.baidu.sapi2.PassportSDK;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.callback.GetTplStokenCallback;
import com.baidu.sapi2.callback.GetUserInfoCallback;
import com.baidu.sapi2.dto.PassNameValuePair;
import com.baidu.sapi2.dto.WebLoginDTO;
import com.baidu.sapi2.dto.WebRegDTO;
import com.baidu.sapi2.result.GetTplStokenResult;
import com.baidu.sapi2.result.GetUserInfoResult;
import com.baidu.sapi2.shell.listener.WebAuthListener;
import com.baidu.sapi2.shell.result.WebAuthResult;
import com.baidu.sapi2.utils.SapiUtils;

import app.values.CorpEntityBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Holds only static methods and constants, so it keeps no state of its own between calls.
 */
public class PassportLoginHelper {

    public static final String TAG = "PassportLogic";

    /**
     * Returns silently when there is no session. A session that already has a username goes
     * straight to getStokenAndLogin; otherwise the username is fetched from the server using the
     * session's bduss.
     */
    public static void fillUserName(final Login login) {
        LogUtil.e(TAG,"fillUserName");
        final SapiAccount session = SapiAccountManager.getInstance().getSession();
        if (session != null && !TextUtils.isEmpty(session.username)) {
            getStokenAndLogin(session, login);
        } else {
            if (session == null) {
                return;
            }
            // These callbacks drive the Login screen's loading dialog: onStart shows it unless the
            // activity is finishing, and onFinish dismisses it. Errors are reported only as
            // toasts, which leaves the user on the login screen.
            SapiAccountManager.getInstance().getAccountService().getUserInfo(new GetUserInfoCallback() {
                @Override
                public void onFinish() {
                    if (login != null) {
                        ((LoginDelegate) login.getLoginDelegate()).dismissLoadingDialog();
                    }
                }

                @Override
                public void onStart() {
                    if (login != null && !login.isFinishing()) {
                        ((LoginDelegate) login.getLoginDelegate()).showLoginLoading();
                    }
                }

                @Override
                public void onBdussExpired(GetUserInfoResult result) {
                    if (login != null) {
                        Toast.makeText(login, result.getResultMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(GetUserInfoResult result) {
                    int resultCode = result.getResultCode();
                    String resultMsg = result.getResultMsg();
                    if (login != null) {
                        // Message and code are joined as text, e.g. message "x" with code 5 is
                        // shown as "x(5)".
                        Toast.makeText(login, String.format(Locale.getDefault(), "%s(%d)", resultMsg, resultCode), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onSuccess(GetUserInfoResult result) {
                    // The server has no username for this account either, so the user is sent to
                    // LoginUN. Its outcome returns to the Login activity's onActivityResult under
                    // REQUEST_CODE_LOGIN_UN.
                    if (TextUtils.isEmpty(result.username)) {
                        Intent intent = new Intent();
                        intent.setClass(login, LoginUN.class);
                        login.startActivityForResult(intent, REQUEST_CODE_LOGIN_UN);
                    } else {
                        // The session is read again rather than reusing the captured one.
                        // getStokenAndLogin repeats the empty-username check on it, so a session
                        // that still lacks a username ends there with a toast instead of a server
                        // login.
                        getStokenAndLogin(SapiAccountManager.getInstance().getSession(), login);
                    }
                }
            }, session.bduss);
        }
    }


    /**
     * Translates the SDK's last-login code into this class's second constant set. For example,
     * LOGIN_TYPE_SMS (5) becomes LOGIN_TYPE_VOICE (6), and LOGIN_TYPE_SPECIAL (10) becomes
     * LOGIN_TYPE_HISTORY (7).
     */
    public static int getLastLoginType() {
        int lastLoginType;

        try {
            lastLoginType = SapiUtils.getLastLoginType();
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
            // Any exception from the SDK is logged and treated as LOGIN_TYPE_NONE (0). No case
            // matches 0, so the method then returns LOGIN_TYPE_DEFAULT (9).
            lastLoginType = LOGIN_TYPE_NONE;
        }

        // The cases compare against the first constant set and return values from the second. The
        // two sets share numbers (USERNAME and LOCAL are both 1), so a returned code cannot be
        // told apart by value from an SDK code.
        switch (lastLoginType) {
            case LOGIN_TYPE_SPECIAL:
                return LOGIN_TYPE_HISTORY;
            case LOGIN_TYPE_USERNAME:
                return LOGIN_TYPE_LOCAL;
            case LOGIN_TYPE_MOBILE:
                return LOGIN_TYPE_OVERSEAS;
            case LOGIN_TYPE_EMAIL:
                return LOGIN_TYPE_SOCIAL;
            case LOGIN_TYPE_QR:
                return LOGIN_TYPE_FACE;
            case LOGIN_TYPE_SMS:
                return LOGIN_TYPE_VOICE;
            case LOGIN_TYPE_THIRD_PARTY:
                return LOGIN_TYPE_DEVICE;
            default:
                return LOGIN_TYPE_DEFAULT;
        }
    }

    /**
     * Request code that fillUserName passes when it opens LoginUN; a result handler has to compare
     * against this same value.
     */
    public static final int REQUEST_CODE_LOGIN_UN = 256;//LoginUN页面请求码
    //获取tpl_stoken并登录
    public static void getStokenAndLogin(final SapiAccount session, final Activity activity) {
        // Only a session with a username reaches the token request. Without one, a Login caller
        // has its cache cleared, its dialog dismissed and a toast shown, while any other activity
        // gets no feedback.
        LogUtil.e(TAG,"getStokenAndLogin");
        if (TextUtils.isEmpty(session.username)) {
            LogUtil.e(TAG,"getStokenAndLogin");
            if(activity instanceof  Login){
                 final  Login login = (Login) activity;
                  ((LoginDelegate) login.getLoginDelegate()).cleanCacheOnce();
                ((LoginDelegate) login.getLoginDelegate()).dismissLoadingDialog();
                Toast.makeText(activity, "username is empty", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // Success and failure both proceed to the server login, so a missing tpl_stoken does not
        // stop the login; it only leaves the stoken null. Only the im_hi token is requested, using
        // the session's bduss.
        SapiAccountManager.getInstance().getAccountService().getTplStoken(new GetTplStokenCallback() {
            @Override
            public void onSuccess(GetTplStokenResult result) {
                LogUtil.e(TAG,"getStokenAndLogin onSuccess");
                hiServerLogin(result);
            }

            @Override
            public void onFailure(GetTplStokenResult result) {
                LogUtil.e(TAG,"getStokenAndLogin onFailure");
                hiServerLogin(result);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }
            private void hiServerLogin(GetTplStokenResult result){
                LogUtil.e(TAG, "hiServerLogin");

                String stoken = null;
                // Only logs and carries on. A non-empty bduss is written as ***, so the token
                // value itself stays out of the log.
                if(TextUtils.isEmpty(session.username)||TextUtils.isEmpty(session.bduss)){
                    LogUtil.e(TAG, "getStokenAndLogin: "+session.username+"|"+(TextUtils.isEmpty(session.bduss) ? session.bduss : "***"));
                }
                Map<String, String> tplStokenMap;
                // The assignment inside the condition means that either a null result or a null
                // map leaves stoken as null.
                if (result != null && (tplStokenMap = result.tplStokenMap) != null) {
                    stoken = tplStokenMap.get("im_hi");
                }
                // The User carries the passport identity: username, bduss, the im_hi stoken
                // (possibly null), the uid, an empty password, and the device CUID as its device
                // id.
                User user = new User(session.username, session.bduss, stoken);
                user.setUid(session.uid);
                user.setPassword("");
                user.setDeviceId(DeviceInfo2.CuidInfo.getCuid(HiApplication.context));
                user.setDeviceIdType("cuid");
                user.setUserType(5);
                if(activity instanceof  Login){
                     Login login = (Login) activity;
                    ((LoginDelegate) login.getLoginDelegate()).showLoginLoading();
                }
                CorpEntityBuilder builder = new CorpEntityBuilder(user)
                        .withFriends().withGroups().withSessions().withDepartments().withContacts().withSettings();
                // The login session builder is registered before the request is sent, with every
                // with* section enabled: friends, groups, sessions, departments, contacts and
                // settings.
                LoginLogic.getInstance().setLoginSession(builder);
                LoginLogic.getInstance().sendLoginRequest(user, 6, false);
                if(activity instanceof  Login) {
                    Login login = (Login) activity;
                    ((LoginDelegate) login.getLoginDelegate()).cleanCacheOnce();
                }
                // Reset after the request is sent on every path that reaches here, including one
                // with a null stoken.
                PreferenceUtil.setManualLogout(false);
                    LogUtil.e(TAG, "hiServerLogin end");
            }


        }, session.bduss, Arrays.asList("im_hi"));
    }

    /**
     * Opens the passport web login in username mode with overseas phone numbers enabled. The SAPI
     * manager is re-initialised with its current domain before the SDK is used.
     */
    public static void gotoPassLogin(final Login login){
        LogUtil.e(TAG, "gotoPassLogin");
        HiSapiManager.getInstance().init(HiApplication.context, HiSapiManager.getInstance().getDomain());

        PassportSDK sdk = PassportSDK.getInstance();
        final WebLoginDTO dto = new WebLoginDTO();
        dto.loginType = "extra_login_with_username";
        List<PassNameValuePair> extraParams = new ArrayList<PassNameValuePair>();
        extraParams.add(SapiWebView.EXTRA_SUPPORT_OVERSEAS_PHONE_NUMBER);
        // 用户名登录页预填用户名
        if(PreferenceUtil.isPresetAccountEnabled()){

                // When preset accounts are enabled, only the first entry of the Login delegate's
                // usernameAccounts is prefilled; a null or empty list adds nothing.
                List<String> presetAccounts = ((LoginDelegate) login.getLoginDelegate()).usernameAccounts;
                if (presetAccounts!=null && !presetAccounts.isEmpty()) {
                    extraParams.add(new PassNameValuePair("loginUserName", presetAccounts.get(0)));
                    LogUtil.d(TAG, "Preset account:" + presetAccounts.get(0));
                }

        }
        dto.extraParams = extraParams;
        // Both listener paths route into onLoginSuccess or onLoginFailure, so the web-login entry
        // points share the same post-login handling. beforeSuccess does nothing.
        sdk.startLogin(new WebAuthListener() {
                           @Override
                           public void onSuccess(WebAuthResult result) {
                               onLoginSuccess(login, result);
                           }

                           @Override
                           public void onFailure(WebAuthResult result) {
                               onLoginFailure(login, result);
                           }

                           @Override
                           public void beforeSuccess(SapiAccount account) {

                           }
                       }, dto
        );
    }
    //Login with encrypted id and preset user name

    public static void gotoPassLoginBySecretId(final Login login,final String encryptedId,final String preSetUname){
        // Same flow as gotoPassLogin, but the page is driven by the encrypted id and preset
        // display name instead of a loginType. No preset account from preferences is added.
        LogUtil.e(TAG, "gotoPassLogin secretUserId:"+encryptedId+" secretDisplayName:"+preSetUname);
        HiSapiManager.getInstance().init(HiApplication.context, HiSapiManager.getInstance().getDomain());

        PassportSDK sdk = PassportSDK.getInstance();
        final WebLoginDTO dto = new WebLoginDTO();
        dto.encryptedId = encryptedId;
        dto.preSetUname = preSetUname;
        List<PassNameValuePair> extraParams = new ArrayList<PassNameValuePair>();
        extraParams.add(SapiWebView.EXTRA_SUPPORT_OVERSEAS_PHONE_NUMBER);
        dto.extraParams = extraParams;
        sdk.startLogin(new WebAuthListener() {
                           @Override
                           public void onSuccess(WebAuthResult result) {
                               onLoginSuccess(login, result);
                           }

                           @Override
                           public void onFailure(WebAuthResult result) {
                               onLoginFailure(login, result);
                           }

                           @Override
                           public void beforeSuccess(SapiAccount account) {

                           }
                       }, dto
        );
    }

    /**
     * Runs mobile registration. On success it applies the same session checks as onLoginSuccess; a
     * failure is ignored without any message.
     */
    public static void gotoPassRegister(final Activity activity) {
        HiSapiManager.getInstance().init(HiApplication.context, HiSapiManager.getInstance().getDomain());

        PassportSDK sdk = PassportSDK.getInstance();
        WebRegDTO dto = new WebRegDTO();
        dto.regType = "extra_mobile_reg";
        List<PassNameValuePair> extraParams = new ArrayList<PassNameValuePair>();
        extraParams.add(SapiWebView.EXTRA_SUPPORT_OVERSEAS_PHONE_NUMBER);
        dto.extraParams = extraParams;
        sdk.startRegister(new WebAuthListener() {
            @Override
            public void onSuccess(WebAuthResult result) {
                final SapiAccount session = SapiAccountManager.getInstance().getSession();
                if (session == null || TextUtils.isEmpty(session.bduss)) {
                    Toast.makeText(activity, "User account or token is empty.", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(session.username)) {
                    // fillUserName takes a Login, so this branch expects the registering activity
                    // to be one.
                    fillUserName((Login)activity);
                } else {
                    getStokenAndLogin(session, activity);
                }
            }

            @Override
            public void onFailure(WebAuthResult result) {

            }
        }, dto);
    }

    /**
     * Result code -301 gets no toast; every other failure shows a fixed prefix followed by the
     * SDK's message.
     */
    public static void onLoginFailure(Login activity, WebAuthResult result) {
        LogUtil.e(TAG,"startLogin onFailure");
        if (result.getResultCode() != -301) {
            Toast.makeText(activity, "登录失败" + result.getResultMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the session from SapiAccountManager instead of using the WebAuthResult. Without a
     * session or bduss, only a toast is shown and nothing else happens.
     */
    public static void onLoginSuccess(final Login activity, WebAuthResult result) {
        LogUtil.e(TAG,"startLogin onSuccess");
        final SapiAccount session = SapiAccountManager.getInstance().getSession();
        if (session == null || TextUtils.isEmpty(session.bduss)) {
            Toast.makeText(activity, "User account or token is empty.", Toast.LENGTH_SHORT).show();
        } else {
            // With no username, the account goes through fillUserName first, which reaches
            // getStokenAndLogin once a username exists.
            if(TextUtils.isEmpty(session.username)){
                fillUserName(activity);
            } else {
                getStokenAndLogin(session, activity);
            }
        }
    }

    /**
     * Codes as returned by SapiUtils.getLastLoginType. They are read only in getLastLoginType's
     * switch, where LOGIN_TYPE_NONE also serves as the fallback after an exception.
     */
    public static final int LOGIN_TYPE_NONE = 0;
    public static final int LOGIN_TYPE_USERNAME = 1;
    public static final int LOGIN_TYPE_MOBILE = 2;
    public static final int LOGIN_TYPE_EMAIL = 3;
    public static final int LOGIN_TYPE_QR = 4;
    public static final int LOGIN_TYPE_SMS = 5;
    public static final int LOGIN_TYPE_THIRD_PARTY = 6;
    public static final int LOGIN_TYPE_SPECIAL = 10;


    /**
     * Codes returned by getLastLoginType. They overlap numerically with the set above, and DEVICE
     * 5 and VOICE 6 are swapped relative to SMS 5 and THIRD_PARTY 6.
     */
    public static final int LOGIN_TYPE_LOCAL = 1;
    public static final int LOGIN_TYPE_OVERSEAS = 2;
    public static final int LOGIN_TYPE_FACE = 4;
    public static final int LOGIN_TYPE_VOICE = 6;
    public static final int LOGIN_TYPE_DEVICE = 5;

    public static final int LOGIN_TYPE_HISTORY = 7;
    public static final int LOGIN_TYPE_SOCIAL = 8;
    public static final int LOGIN_TYPE_DEFAULT = 9;


    /**
     * Reads the passport SDK's state only; it does not consult LoginLogic.
     */
    public static boolean isLoggedIn() {
        return SapiAccountManager.getInstance().isLogin();
    }
}
