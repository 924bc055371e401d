/*
 * Builds the URLs of the account web pages (register, password recovery, unfreeze, account
 * security, agreements and privacy policy) and opens them in HiAppActivity. Most pages go through
 * buildPageUrl, which appends locale, device, client and navigation query parameters to a page
 * under the EAP server's static account directory. The setaccount page also gets session tokens
 * from getEapSessionParams, which may first initialize EAPSessionManager. The agreement and
 * privacy links pick a string resource, a fixed path on another server or a built page, depending
 * on checkAppId and, for some, the current user's type.
 */
package com.baidu.hi.utils;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import com.baidu.eap.lib.Config;
import com.baidu.eap.lib.EAPSessionManager;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.common.Constant;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.PassportLoginHelper;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;

import account2.AccountManager2;
import app.dns.ServerUrls;
import app.feature.LoginToggles;
import hidns.HiDnsFacade;

import java.util.Locale;

public class AccountWebPages {
    /**
     * buildPageUrl joins the page names below to this base path and adds a .html suffix, while the
     * *_PATH constants are instead appended to st0Url or wappassUrl.
     */
    public static final String PAGE_BASE_PATH = "static/hiaccount/mobile/";
    public static final String PAGE_REGISTER = "register";
    public static final String PAGE_DE_REGISTER = "de-register";
    public static final String PAGE_FINDPASS_PHONE = "findpass_phone";
    public static final String PAGE_FINDPASS_EMAIL = "findpass_email";
    public static final String PAGE_UNFREEZE_EMAIL = "unfreeze_email";
    public static final String PAGE_UNFREEZE_PHONE = "unfreeze_phone";
    public static final String PAGE_SETACCOUNT = "setaccount";
    public static final String PAGE_DE_USER_AGREEMENT = "de-user-agreement";
    public static final String PAGE_DE_USER_AGREEMENT2_MIN = "de-user-agreement2.min";
    public static final String PAGE_M_AGREEMENT_MIN = "m-agreement.min";
    public static final String PAGE_AGREEMENT = "agreement";
    public static final String PRIVACY_POLICY_PATH = "/infoflow/privacy-policy.html";
    public static final String MOBILE_AGREEMENT_PATH = "/infoflow/mobile-agreement.html";
    public static final String PASSPORT_AGREEMENT_PATH = "/passport/agreement";
    public static final String PASSPORT_AGREEMENT_PERSONAL_PATH = "/passport/agreement?personal=1";

    /**
     * Every open* launcher and the app id 1 agreement variants go through here, so a parameter
     * added here reaches all of them; path is the bare page name without .html.
     */
    public static String buildPageUrl(Context context, String path) {
        // Locale must come first because it alone opens the query with "?"; every later part
        // starts with "&". For "register" the URL starts eapServerUrl + Constant.EAP_HI_PATH +
        // "static/hiaccount/mobile/register.html?locale=en&deviceIdType=cuid". The OS value is
        // "android" joined directly to the release, e.g. "android13". Session tokens are added
        // only for the setaccount page.
        return ServerUrls.getInstance().eapServerUrl + Constant.EAP_HI_PATH + PAGE_BASE_PATH + path + ".html" + buildLocaleParam(context, true)
                + "&deviceIdType=cuid" + "&deviceId=" + DeviceInfo2.DeviceIdInfo.getDeviceId(context)
                + "&clientVersion=" + Utils.getVersionName(Utils.VersionScene.Others) + "&clientOs=android" + Build.VERSION.RELEASE
                + "&clientIp=" + DeviceInfo2.IpAddressInfo.getIpAddress(context, true)
                + (PAGE_SETACCOUNT.equals(path) ? getEapSessionParams() : "")
                + "&appKey=mOYyyNO9MGbVKUZHOTVb" + buildNaviParams(path);
    }

    /**
     * Returns an empty string unless the current user has type 4 and a session exists; otherwise
     * returns eapToken and accToken parameters, each led by '&' so they can follow the locale
     * parameter.
     */
    public static String getEapSessionParams() {
        String accToken = "";
        User user = AccountManager2.getInstance().getNowUser();
        if (user != null && user.getUserType() == 4) {
            // The manager is set up lazily on first need, with key and key URI from HiDnsFacade
            // and the same base URL buildPageUrl uses, so later calls reuse it.
            if (!EAPSessionManager.isInit()) {
                Config config = new Config.Builder(HiDnsFacade.getInstance().getEapPubKey2(), HiApplication.getInstance())
                        .usePubKeyUri(HiDnsFacade.getInstance().getEapPubKeyUri2())
                        .useBaseUrl(ServerUrls.getInstance().eapServerUrl + Constant.EAP_HI_PATH)
                        .useCompanyId("11")
                        .build();
                EAPSessionManager.init(config);
            }
            // 未初始化成功
            if (EAPSessionManager.getDefault().getSession() == null) {
                // With the empty string, buildPageUrl still yields the page URL, only without
                // token parameters.
                return accToken;
            }
            return "&eapToken=" + EAPSessionManager.getDefault().getSession().getEapToken()
                    + "&accToken=" + user.getAccToken();
        }
        return accToken;
    }

    /**
     * Only the language is compared, so any "zh" locale, whatever its country, yields zh-cn and
     * every other language yields en; isFirstParam picks '?' to open the query or '&' to extend
     * it.
     */
    public static String buildLocaleParam(Context context, boolean isFirstParam) {
        return (isFirstParam ? "?" : "&") + "locale=" + (context.getResources().getConfiguration().locale.getLanguage()
                .equals(Locale.CHINA.getLanguage()) ? "zh-cn" : "en");
    }

    /**
     * Like every launcher here, it takes the title from a string resource and passes 0 and true
     * unchanged to the activity.
     */
    public static void openFindPassEmail(Context context) {
        HiAppActivity.launchHiAppActivity(context, buildPageUrl(context, PAGE_FINDPASS_EMAIL)
        , context.getString(R.string.forget_pwd), 0, true);
    }

    public static void openFindPassPhone(Context context) {
        HiAppActivity.launchHiAppActivity(context, buildPageUrl(context, PAGE_FINDPASS_PHONE)
        , context.getString(R.string.forget_pwd), 0, true);
    }

    /**
     * When legacy login is disabled the de-register page replaces register; both receive the
     * back-button navi parameters from buildNaviParams.
     */
    public static void openRegister(Context context) {
        HiAppActivity.launchHiAppActivity(context, buildPageUrl(context, LoginToggles.isLegacyLoginDisabled() ? PAGE_DE_REGISTER : PAGE_REGISTER)
        , context.getString(R.string.sapi_user_regist), 0, true);
    }

    /**
     * The only launcher whose URL carries the EAP session tokens, because buildPageUrl adds them
     * just for setaccount.
     */
    public static void openAccountSecurity(Context context) {
        HiAppActivity.launchHiAppActivity(context, buildPageUrl(context, PAGE_SETACCOUNT)
        , context.getString(R.string.account_security), 0, true);
    }

    public static String getPrivacyPolicyLink(Context context) {
        return context.getString(R.string.privacy_policy_url);
    }

    public static String getUserAgreementLink(Context context) {
        return context.getString(R.string.user_agreement_url);
    }

    /**
     * Same result as getPrivacyPolicyLink: the bare resource string, with no locale or other
     * parameters appended.
     */
    public static String getPrivacyPolicyUrl(Context context) {
        return getPrivacyPolicyLink(context);
    }

    public static String getUserAgreementUrl(Context context) {
        return getUserAgreementLink(context);
    }

    /**
     * Starts from the resource URL plus a locale query, then overrides it: app id 0 uses st0Url
     * plus the privacy policy path, app id 1 the built de-user-agreement2.min page, and any other
     * id keeps the resource URL. No title is passed.
     */
    public static void openPrivacyPolicy(Context context) {
        String privacyLink = context.getString(R.string.privacy_policy_url) + buildLocaleParam(context, true);
        if (HiApplication.getInstance().checkAppId("0")) {
            privacyLink = ServerUrls.getInstance().st0Url + PRIVACY_POLICY_PATH + buildLocaleParam(context, true);
        } else if (HiApplication.getInstance().checkAppId("1")) {
            privacyLink = buildPageUrl(context, PAGE_DE_USER_AGREEMENT2_MIN);
        }
        HiAppActivity.launchHiAppActivity(context, privacyLink, null, 0, true);
    }

    /**
     * Same fallback scheme as openPrivacyPolicy, but for app id 0 the user decides: no user or a
     * type other than 4 opens wappassUrl + "/passport/agreement?hi_navi_title= ", while a type-4
     * user gets the built agreement page.
     */
    public static void openUserAgreement(Context context) {
        String agreementLink = context.getString(R.string.user_agreement_url) + buildLocaleParam(context, true);
        if (HiApplication.getInstance().checkAppId("0")) {
            if (AccountManager2.getInstance().getNowUser() == null
                    || AccountManager2.getInstance().getNowUser().getUserType() != 4) {
                agreementLink = ServerUrls.getInstance().wappassUrl + PASSPORT_AGREEMENT_PATH + buildTitleParam(true);
            } else {
                agreementLink = buildPageUrl(context, PAGE_AGREEMENT);
            }
        } else if (HiApplication.getInstance().checkAppId("1")) {
            agreementLink = buildPageUrl(context, PAGE_DE_USER_AGREEMENT);
        }
        HiAppActivity.launchHiAppActivity(context, agreementLink, null, 0, true);
    }

    /**
     * The result is never null: app id 0 with a type-4 user and every case outside app id 1 both
     * give st0Url plus the mobile agreement path and locale, and the fallback differs only by
     * logging an error first.
     */
    @NonNull
    public static String getMobileAgreementUrl(Context context) {
        final String path;
        if (HiApplication.getInstance().checkAppId("0") && AccountManager2.getInstance().getNowUser() != null
                && AccountManager2.getInstance().getNowUser().getUserType() == 4) {
            path = ServerUrls.getInstance().st0Url + MOBILE_AGREEMENT_PATH + buildLocaleParam(context, true);
        } else if (HiApplication.getInstance().checkAppId("1")) {
            path = buildPageUrl(context, PAGE_M_AGREEMENT_MIN);
        } else {
            LogUtil.e("HiAccountLoginUtils", "userType may be wrong! ");
            path = ServerUrls.getInstance().st0Url + MOBILE_AGREEMENT_PATH + buildLocaleParam(context, true);
        }
        return path;
    }

    /**
     * Delegates directly to PassportLoginHelper's last login type.
     */
    public static int getLoginMode() {
        return PassportLoginHelper.getLastLoginType();
    }

    public static void openUnfreezeEmail(Context context) {
        HiAppActivity.launchHiAppActivity(context, buildPageUrl(context, PAGE_UNFREEZE_EMAIL), context.getString(R.string.sapi_release_account), 0, true);
    }

    public static void openUnfreezePhone(Context context) {
        HiAppActivity.launchHiAppActivity(context, buildPageUrl(context, PAGE_UNFREEZE_PHONE), context.getString(R.string.sapi_release_account), 0, true);
    }

    /**
     * Login and recovery pages get an empty navi title, sharing off and a back-button image passed
     * as the drawable's numeric resource id; every other page, including setaccount and the
     * agreements, only turns sharing off. A null path makes the String switch throw
     * NullPointerException.
     */
    public static String buildNaviParams(String path) {
        switch (path) {
            case PAGE_REGISTER:
            case PAGE_FINDPASS_EMAIL:
            case PAGE_FINDPASS_PHONE:
            case PAGE_UNFREEZE_PHONE:
            case PAGE_UNFREEZE_EMAIL:
            case PAGE_DE_REGISTER:
                return "&hi_navi_title= &hi_navi_share=false&hi_navi_backbtn_image=" + R.drawable.sapi_message_nav_back_img;
            default:
                return "&hi_navi_share=false";
        }
    }

    /**
     * Used where no buildPageUrl parameters follow, so the title parameter itself must open or
     * extend the query.
     */
    public static String buildTitleParam(boolean isFirstParam) {
        return (isFirstParam ? "?" : "&") + "hi_navi_title= ";
    }

    public static void onAccountChanged(User user, String path) {

    }
}
