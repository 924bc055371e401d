/*
 * Builds the cookie, signature and device headers for HTTP requests, and fills and clears the
 * embedded web view's cookie store. Request helpers read the current user from AccountManager2 and
 * decide by user type and URL whether to attach a Cookie or hisign value. Web-view helpers write
 * session-token, device and hisign cookies into the SDK CookieManager and copy passport cookies
 * from the Android CookieManager. One-time cookie clears are gated by preference flags. The
 * singleton's refreshTask rewrites hisign cookies on the corp's cookie domains at a fixed rate,
 * and start, stop and restart are synchronized on the instance.
 */
package com.baidu.hi.logic;

import app.bos.client.HttpRequestSigner;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.feature.MiscToggles;

import com.baidu.browser.sailor.BdSailor;
import com.baidu.hi.HiApplication;
import com.baidu.hi.common.Constant;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.entity.User;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.sapi2.api.HiSapiManager;
import com.baidu.hi.utils.AccountWebPages;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StringMapParser;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.DeviceInfo2.DeviceIdInfo;
import com.baidu.webkit.sdk.CookieSyncManager;

import app.entity.CorpEntity;
import app.dns.ServerUrls;
import account2.AccountManager2;
import app.jsbridge.WebViewController;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ScheduledFuture;

import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;

/**
 * 处理网页cookie的类
 */
public class CookieLogic {

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * constructed object.
     */
    public static volatile CookieLogic instance;

    /**
     * Handle of the periodic hisign refresh, or null when stopped; start and stop change it under
     * the instance lock, and refreshCookiesForUser restarts the refresher only when it is
     * non-null.
     */
    public ScheduledFuture<?> refreshTask;

    //刷新时间间隔  15分钟
    public static final int REFRESH_INTERVAL_MS = 15 * 1000 * 60;

    /**************** 基础cookie配置 ****************/
    /**
     * baidu.com域名
     */
    public static final String BAIDU_DOMAIN = ".baidu.com";
    /**
     * IM相关域名
     */
    public static final String IM_DOMAIN = ".im.baidu.com";
    /**
     * 信息流域名
     */
    public static final String INFOFLOW_DOMAIN = ".infoflow.baidu.com";
    /**
     * passport域名
     */
    public static final String PASSPORT_DOMAIN = ".passport.baidu.com";
    /**
     * wappass域名
     */
    public static final String WAPPASS_DOMAIN = ".wappass.baidu.com";
    /**
     * Goes between a name=value pair and a domain, e.g. "hisign=x" + this + ".im.baidu.com" +
     * HTTP_ONLY_SUFFIX gives "hisign=x; path=/; domain=.im.baidu.com; HttpOnly".
     */
    public static final String COOKIE_DOMAIN_SUFFIX = "; path=/; domain=";

    public static final String COOKIE_PATH_SUFFIX = "; path=/ ";

    /**
     * HttpOnly 后缀
     */
    public static final String HTTP_ONLY_SUFFIX = "; HttpOnly";

    /**
     * Created when the class is first loaded, using HiApplication.context as it is at that moment;
     * sync() is called on it after bulk writes and removals.
     */
    public static final CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(HiApplication.context);

    public static final String TAG = "CookieLogic";
    /**
     * Session-token cookie prefixes: HIUSS for users of type 4, BDUSS for every other type.
     */
    public static final String HIUSS_PREFIX = "HIUSS=";
    public static final String BDUSS_PREFIX = "BDUSS=";

    /**
     * HTTP请求头部
     */
    public static final String HEADER_DEVICEID_TYPE = "X-Deviceid-Type";
    /**
     * Header names shared by addDeviceHeaders (OkHttp builder) and getDeviceHeaders (plain map),
     * so both send the same set.
     */
    public static final String HEADER_DEVICEID = "X-Deviceid";
    public static final String HEADER_CLIENT_OS = "X-Client-OS";
    public static final String HEADER_CLIENT_VER = "X-Client-Ver";
    public static final String HEADER_USER_AGENT = "User-Agent";

    /**
     * Source URLs whose cookies setSailorCookieWeb copies from the Android store into the SDK
     * store.
     */
    public static final String PASSPORT_URL = "https://passport.baidu.com";
    public static final String WAPPASS_URL = "https://wappass.baidu.com";

    // 单例
    public static CookieLogic getInstance() {
        // The unlocked check skips locking once the instance exists; the second check inside the
        // lock stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (CookieLogic.class) {
                if (instance == null) {
                    instance = new CookieLogic();
                }
            }
        }
        return instance;
    }

    /**
     * Without a logged-in user this is false. Type 5 users get cookies on any URL
     * Utils.isBaiduDomain accepts. Type 4 users get them only on IM or infoflow URLs or hosts in
     * the corp's cookie domains, and any other type gets none.
     */
    public static boolean shouldAttachCookie(String url) {
        final User user = AccountManager2.getInstance().getNowUser();
        if (user == null) {
            return false;
        }
        return (user.getUserType() == 5 && Utils.isBaiduDomain(url))
                || (user.getUserType() == 4
                        && (Utils.isImOrInfoflowUrl(url) || isInCookieDomains(url)));
    }

    /**
     * 给url添加Cookie
     *
     * @param url
     */
    public static void addCookieHeader(final Request.Builder urlBuilder, final String url) {
        // Needs both a matching URL and a non-null cookie string; a null builder is skipped
        // without error, and header() replaces any Cookie already set.
        if (shouldAttachCookie(url)) {
            final String cookie = getCookieString();
            if (urlBuilder != null && cookie != null) {
                urlBuilder.header("Cookie", cookie);
            }
        }
    }

    /**
     * 给url添加Cookie
     *
     * @param url
     */
    public static void addCookieToParams(final HashMap<String, Object> params, final String url) {
        // Same decision as addCookieHeader, but the value goes under the "Cookie" key of a
        // parameter map for callers that build requests from maps.
        if (shouldAttachCookie(url)) {
            final String cookie = getCookieString();
            if (params != null && cookie != null) {
                params.put("Cookie", cookie);
            }
        }
    }

    // 是否需要增加hisign
    public static boolean isHiSignUrl(String url) {
        // Unlike shouldAttachCookie, ignores the user's type and login state.
        return Utils.isImOrInfoflowUrl(url) || isInCookieDomains(url);
    }

    // 增加hisign to headers
    public static void addHiSignHeader(final Request.Builder urlBuilder, final String url) {
        if (!isHiSignUrl(url)) {
            return;
        }
        String hiSign;
        // Only this exact merged-forward URL gets a signature that also covers a SHA-256 of the
        // request body, so the builder must already carry its body when this is called.
        if (Objects.equals(url, ServerUrls.getInstance().mergedMessagesUrl + "/merged-message/v1/merged-forward")) {
            hiSign = HttpRequestSigner.buildHiSign(url, generateSha256Sign(urlBuilder));
        } else {
            hiSign = HttpRequestSigner.getHiSign(url);
        }
        // A null or empty signature adds nothing; addHeader appends, so a hisign header already on
        // the builder stays alongside the new one.
        if (!TextUtils.isEmpty(hiSign)) {
            urlBuilder.addHeader("hisign", hiSign);
        }
    }

    // 增加hisign to params
    public static void addHiSignToParams(final HashMap<String, Object> params, final String url) {
        //若此刻为恢复登录状态则不发hisign
        if (!HiApplication.isAppStatusXPLoginOk()) {
            return;
        }
        // Unlike addHiSignHeader, always uses the plain per-URL signature with no body hash;
        // params must be non-null whenever a signature is produced.
        if (isHiSignUrl(url)) {
            final String hiSign = HttpRequestSigner.getHiSign(url);
            if (!TextUtils.isEmpty(hiSign)) {
                params.put("hisign", hiSign);
            }
        }
    }

    /**
     * 添加required headers
     *
     * @param urlBuilder
     */
    public static void addDeviceHeaders(@NonNull final Request.Builder urlBuilder) {
        // header() replaces earlier values, so repeated calls do not duplicate; a null device id
        // becomes "" because OkHttp rejects null header values.
        urlBuilder.header(HEADER_DEVICEID_TYPE, "cuid");
        String deviceID = DeviceIdInfo.getDeviceId(HiApplication.context);
        if (deviceID != null) {
            deviceID = deviceID.trim();
        } else {
            deviceID = "";
        }
        urlBuilder.header(HEADER_DEVICEID, deviceID);

        // e.g. an OS release of "13" gives "android13".
        urlBuilder.header(HEADER_CLIENT_OS, "android" + Build.VERSION.RELEASE);
        final String postVersionName = Utils.getVersionNameWithTag(Utils.VersionScene.Others);
        urlBuilder.header(HEADER_CLIENT_VER, postVersionName);
        urlBuilder.header(HEADER_USER_AGENT, getUserAgent());
    }

    /**
     * @param srcCookieManager src cookie
     */
    public static void copyCookiesToBWebview(final String url,
            final android.webkit.CookieManager srcCookieManager,
            final com.baidu.webkit.sdk.CookieManager dstB2CookieManager,
            final String suffix) {
        // Reads the cookie string the Android store would send for url, splits it on ";", and
        // writes each non-empty name=value pair to the destination with suffix appended. Pairs
        // that split on "=" into fewer than two parts are skipped: "BDUSS=abc; PTOKEN=" writes
        // only "BDUSS=abc" + suffix. Only the length of the cookie string is logged.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final String cookieString = srcCookieManager.getCookie(url);
        LogUtil.d(TAG, "copyCookie2BWebview:" + url);
        LogUtil.d(TAG, "copyCookie2BWebview len:" + (cookieString == null ? 0 : cookieString.length()));
        if (!TextUtils.isEmpty(cookieString)) {
            final String[] cookieSegment = cookieString.split(";");
            for (int i = 0; i < cookieSegment.length; i++) {
                cookieSegment[i] = cookieSegment[i].trim();
                if (!TextUtils.isEmpty(cookieSegment[i])) {
                    final String[] keyVal = cookieSegment[i].split("=");
                    if (keyVal.length >= 2) {
                        dstB2CookieManager.setCookie(url, cookieSegment[i] + suffix);
                    }
                }
            }
        }
    }

    /**
     * 清除指定域名的cookie信息
     */
    public static void clearCookiesForDomain(final String domain, final boolean isHttps) {
        if (cookieSyncManager == null) {
            return;
        }
        final com.baidu.webkit.sdk.CookieManager cookieManager = com.baidu.webkit.sdk.CookieManager.getInstance();
        if (cookieManager == null) {
            return;
        }
        final String curCookies = cookieManager.getCookie(domain);
        if (curCookies == null) {
            return; // 没有cookie不需要处理
        }
        final String protocol = "http" + (isHttps ? "s" : "");
        final String url = protocol + "://" + domain;
        for (String eachCookie : curCookies.split(";")) {
            final String key = eachCookie.split("=")[0];
            final String newVal = key + "=;Expires=Sat, 01 Jan 2000 00:00:00 UTC;" + COOKIE_DOMAIN_SUFFIX
                    + domain + HTTP_ONLY_SUFFIX;
            cookieManager.setCookie(url, newVal);
        }
        // One sync after all the writes, so the expiries are stored together.
        cookieSyncManager.sync();
    }

    /**
     * 清除所有cookie信息
     *
     */
    public void clearAllCookies() {
        // 1. 清除基础cookie
        clearCookiesForDomain("baidu.com", false);
        clearCookiesForDomain("baidu.com", true);
        clearCookiesForDomain("im.baidu.com", false);
        clearCookiesForDomain("im.baidu.com", true);

        // 2. 清除所有cookie并同步
        final CookieSyncManager syncManager = cookieSyncManager;
        // Runs even when the per-domain step returned early, and wipes the whole SDK store; sync
        // runs only when a manager was obtained.
        final com.baidu.webkit.sdk.CookieManager cookieManager = com.baidu.webkit.sdk.CookieManager.getInstance();
        if (cookieManager != null) {
            cookieManager.removeAllCookie();
            if (syncManager != null) {
                syncManager.sync();
            }
        }
    }

    /**
     * 延迟清除cookie
     */
    public void scheduleCookieCleanup() {
        // Runs cleanCookieOnce about 1000 ms later on TaskExecutor; it clears only if the
        // clean-cookie preference flag is still set then.
        TaskExecutor.getInstance().postDelayed(CookieLogic::cleanCookieOnce, 1000L);
    }

    /**
     * 获取请求体的 sha256 字符串
     */
    @Nullable
    public static String generateSha256Sign(Request.Builder urlBuilder) {
        // build() is only used to read the body and leaves the builder unchanged. It throws
        // IllegalStateException when no URL is set, which is caught and turned into null. A
        // request without a body, such as a GET, also yields null. Otherwise the body is written
        // to an okio Buffer and its SHA-256 is returned as Base64.
        try {
            RequestBody requestBody = urlBuilder.build().body();
            if (requestBody != null) {
                Buffer buffer = new Buffer();
                requestBody.writeTo(buffer);
                String sha256Sign = buffer.sha256().base64();
                LogUtil.w(TAG, "sha256 sign: " + sha256Sign);
                return sha256Sign;
            } else {
                return null;
            }
        } catch (IOException | IllegalStateException e) {
            LogUtil.e(TAG, "generateSHA256SignForMergedForwardMsg", e);
        }
        return null;
    }

    /**
     * 异步打印baidu.com的cookie
     */
    public void printCookiesAsync() {
        // Runs the read and logging on a TaskExecutor thread instead of the caller's.
        TaskExecutor.getInstance().execute(this::printBaiduCookies);
    }

    /**
     * Logs cookie names and only the length of each value. For "a=xyz; b" it logs "a val_len:3"
     * and " b no value"; a pair such as "c=d=e" splits into three parts and matches neither
     * branch, so nothing is logged for it.
     */
    public void printCookies(String url) {
        com.baidu.webkit.sdk.CookieManager instance = com.baidu.webkit.sdk.CookieManager.getInstance();
        String cookie = instance.getCookie(url);

        if (TextUtils.isEmpty(cookie)) {
            LogUtil.w(TAG, "printCookie:" + url + " cookie is null");
            return;
        }

        String[] cookies = cookie.split(";");
        LogUtil.w(TAG, "printCookie:" + url + ":");

        for (String c : cookies) {
            if (c != null) {
                String[] keyValue = c.split("=");
                if (keyValue.length == 1) {
                    LogUtil.w(TAG, "printCookie: cookie key:" + keyValue[0] + " no value");
                } else if (keyValue.length == 2) {
                    String value = keyValue[1];
                    int len = value == null ? 0 : value.length();
                    LogUtil.w(TAG, "printCookie: cookie key:" + keyValue[0] + " val_len:" + len);
                }
            }
        }
    }

    private void printBaiduCookies() {
        printCookies("https://baidu.com");
    }

    /**
     * 清理一次
     */
    public static void cleanCookieOnce() {
        // Goes through the singleton; the boolean telling whether a clean ran is dropped.
        CookieLogic.getInstance().cleanCookieOnlyOnceWeb();
    }

    /**
     * 重启 HiSign 刷新器
     */
    public synchronized void restartHiSignRefresher() {
        // stop and start lock the same instance again, which is allowed because Java monitors are
        // reentrant; the new task's first run is immediate.
        stopHiSignRefresher();
        startHiSignRefresher();
    }

    /**
     * user 成功登录后更新 cookie
     *
     * @param user
     */
    public void setCookieAfterLogin(User user) {
        // user must be non-null. Type 4 users get only a HIUSS cookie on .baidu.com. Every other
        // type first triggers HiSapiManager.webLogin, then gets BDUSS on three domains and STOKEN
        // on the IM and infoflow domains. Both paths end by writing the uname cookie.
        com.baidu.webkit.sdk.CookieManager cookieManager = com.baidu.webkit.sdk.CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (user.getUserType() == 4) {
            LogUtil.d(TAG, "setCookieAfterLogin::setHitokenToCookie");
            String cookieWithStoken = HIUSS_PREFIX + user.getHiuss() + "; path=/; domain=.baidu.com; HttpOnly";
            cookieManager.setCookie(".baidu.com", cookieWithStoken);
        } else {
            HiSapiManager.getInstance().webLogin(HiApplication.context);
            LogUtil.d(TAG, "setCookieAfterLogin::setBdussToCookie");
            String cookie = BDUSS_PREFIX + user.getBduss() + "; path=/; domain=.baidu.com; HttpOnly";
            cookieManager.setCookie(".baidu.com", cookie);
            String cookie2 = BDUSS_PREFIX + user.getBduss() + "; path=/; domain=.baifubao.com; HttpOnly";
            cookieManager.setCookie(".baifubao.com", cookie2);
            String cookie3 = BDUSS_PREFIX + user.getBduss() + "; path=/; domain=.nuomi.com; HttpOnly";
            cookieManager.setCookie(".nuomi.com", cookie3);
            //im
            String cookie4 = "STOKEN=" + user.getStoken() + "; path=/; domain=im.baidu.com; HttpOnly";
            cookieManager.setCookie(".im.baidu.com", cookie4);
            //infoflow
            String cookie6 = "STOKEN=" + user.getStoken() + "; path=/; domain=infoflow.baidu.com; HttpOnly";
            cookieManager.setCookie(".infoflow.baidu.com", cookie6);
        }
        String encodeUName;
        // Uses account, or the input account when account is empty. URL-encoding keeps spaces and
        // ";" from breaking the cookie, e.g. "a b;c" becomes "a+b%3Bc". A null name makes encode
        // throw, which falls back to "encodeError".
        String uName = !TextUtils.isEmpty(user.account) ? user.account : user.getInputAccount();
        try {
            encodeUName = URLEncoder.encode(uName, "UTF-8");
        } catch (Exception e) {
            LogUtil.e(TAG, "encode uname error", e);
            encodeUName = "encodeError";//兜底设置为错误符号
        }
        String cookie5 = "uname=" + encodeUName + "; path=/; domain=.im.baidu.com; HttpOnly";
        cookieManager.setCookie(".im.baidu.com", cookie5);
    }

    /**
     * 为普通webview设置cookie
     *
     * @param user
     */
    public void setCookieForCommonWebView(User user) {
        // device_id is read only when the user argument is non-null, while device_md5 comes from
        // the current account user rather than the argument; missing values are written as "0",
        // and both go only to the IM domain.
        LogUtil.d(TAG, "setCookieForCommonWebView");
        final com.baidu.webkit.sdk.CookieManager cookieManager = com.baidu.webkit.sdk.CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        String oldDeviceId = null;
        String oldDeviceMd5 = null;
        if (user != null) {
            oldDeviceId = PreferenceUtil.getDeviceId();
        }
        if (AccountManager2.getInstance().getNowUser() != null) {
            oldDeviceMd5 = AccountManager2.getInstance().getNowUser().md5Device;
        }
        final String cookieDeviceId =
                "device_id=" + (oldDeviceId == null ? "0" : oldDeviceId) + "; path=/; domain=.im.baidu.com; HttpOnly";
        cookieManager.setCookie(".im.baidu.com", cookieDeviceId);
        final String cookieDeviceMd5 =
                "device_md5=" + (oldDeviceMd5 == null ? "0" : oldDeviceMd5) + "; path=/; domain=.im.baidu.com; HttpOnly";
        cookieManager.setCookie(".im.baidu.com", cookieDeviceMd5);
    }

    /**
     * 给webview设置cookie
     *
     * @param url 要加载的url
     */
    public boolean setCookieWeb(final String url) {
        // Returns true on every path, including when no user is logged in, where nothing is
        // written. Order: session cookies, account-page update, hisign on corp domains, optional
        // per-URL cookies behind the toggle, device cookies on the IM domain, passport cookie
        // copy, then async logging.
        LogUtil.d(TAG, "setCookieWeb");
        final User user = AccountManager2.getInstance().getNowUser();
        if (user == null) {
            return true;
        }
        setCookieAfterLogin(user);
        AccountWebPages.onAccountChanged(user, url);
        final com.baidu.webkit.sdk.CookieManager cookieManager = com.baidu.webkit.sdk.CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        setHiSignInCookiesDomains();
        if (MiscToggles.isWebviewUrlInjectionCookieEnabled()) {
            setHiSignInCookiesUrl(cookieManager, url, user);
        }
        //im
        final String oldDeviceMd5;
        // Only null becomes "0" here; an empty md5 is written as it is.
        if (user.md5Device == null) {
            oldDeviceMd5 = "0";
        } else {
            oldDeviceMd5 = user.md5Device;
        }
        final String cookieDeviceMd5 = "device_md5=" + oldDeviceMd5 + "; path=/; domain=.im.baidu.com; HttpOnly";
        cookieManager.setCookie(".im.baidu.com", cookieDeviceMd5);

        final String savedDeviceId = PreferenceUtil.getDeviceId();
        final String oldDeviceId;
        if (savedDeviceId == null) {
            oldDeviceId = "0";
        } else {
            oldDeviceId = savedDeviceId;
        }
        final String cookieDeviceId = "device_id=" + oldDeviceId + "; path=/; domain=.im.baidu.com; HttpOnly";
        cookieManager.setCookie(".im.baidu.com", cookieDeviceId);

        setSailorCookieWeb();
        printCookiesAsync();
        return true;
    }

    /**
     * Delegates to setCookieWeb and always reports true.
     */
    public boolean setCookieWebFor(final String url) {
        setCookieWeb(url);
        return true;
    }

    /**
     * 为url设置hisign和HIUSS的cookie
     */
    public final void setHiSignInCookiesUrl(com.baidu.webkit.sdk.CookieManager cookieManager, String url, final User user) {
        // Writes host-only cookies for this URL (path "/", no domain attribute). Guards apply in
        // order: empty URL or null manager, a URL with no host, then a URL that is neither a
        // hisign URL nor accepted by Utils.isBaiduDomain. user must be non-null.
        if (TextUtils.isEmpty(url) || cookieManager == null) {
            LogUtil.w(TAG, "setHisignInCookiesUrl error  ::url or cookieManager null");
            return;
        }
        LogUtil.w(TAG, "setHisignInCookiesUrl::url->" + url);
        final Uri uri = Uri.parse(url);
        if (TextUtils.isEmpty(uri.getHost())) {
            LogUtil.e(TAG, "setHisignInCookiesUrl::URL ERROR");
            return;
        }
        if (!isHiSignUrl(url) && !Utils.isBaiduDomain(url)) {
            LogUtil.w(TAG, "setHisignInCookiesUrl::url not in cookie domains");
            return;
        }
        // A per-URL signature from getHiSign(url), unlike the single default signature that
        // setHiSignInCookiesDomains spreads over all corp domains.
        String cookieWithHiSign = "hisign=" + HttpRequestSigner.getHiSign(url);
        cookieManager.setCookie(url, cookieWithHiSign + "; path=/ " + HTTP_ONLY_SUFFIX);
        // Same token choice as setCookieAfterLogin: HIUSS for type 4, BDUSS for any other type.
        if (user.getUserType() == 4) {
            String cookieWithStoken = HIUSS_PREFIX + user.getHiuss() + "; path=/ " + HTTP_ONLY_SUFFIX;
            cookieManager.setCookie(url, cookieWithStoken);
        } else {
            String cookie = BDUSS_PREFIX + user.getBduss() + "; path=/ " + HTTP_ONLY_SUFFIX;
            cookieManager.setCookie(url, cookie);
        }
        String md5Device = user.md5Device;
        // Empty or null values become "0", so the device cookies are always present.
        if (TextUtils.isEmpty(md5Device)) {
            md5Device = "0";
        }
        String cookieWithDevMd5 = "device_md5=" + md5Device + "; path=/ " + HTTP_ONLY_SUFFIX;
        cookieManager.setCookie(url, cookieWithDevMd5);//写入device_md5
        //im
        String deviceId = PreferenceUtil.getDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "0";
        }
        String cookieWithDevId = "device_id=" + deviceId + "; path=/ " + HTTP_ONLY_SUFFIX;
        cookieManager.setCookie(url, cookieWithDevId);//写入device_id
        LogUtil.w(TAG, "setHisignInCookiesUrl set");
    }

    // 设置域名相关cookie, 设置域名来自cookieDomains字段
    public void setHiSignCookie() {
        LogUtil.d(TAG, "setHiSignCookie");
        setHiSignInCookiesDomains();
    }

    /**
     * Reads the comma-separated cookie domains of the cached corp, prefixes each with "." and sets
     * one default-hisign cookie per domain; "a.com,b.com" gives cookies on ".a.com" and ".b.com".
     * It does nothing when no corp is cached or the list is empty.
     */
    public final void setHiSignInCookiesDomains() {
        LogUtil.w(TAG, "setHisignInCookiesDomains");
        final CorpEntity corpEntity = CorpLogic.getInstance().getCachedCorp();
        if (corpEntity == null) {
            LogUtil.e(TAG, "setHisignInCookiesDomains::CorpEntity is null");
            return;
        }
        final String domains = corpEntity.getCookieDomains();
        if (TextUtils.isEmpty(domains)) {
            LogUtil.e(TAG, "setHisignInCookiesDomains::domains is empty");
            return;
        }
        LogUtil.w(TAG, "hisign domains->" + domains);
        String[] domainArray = domains.split(",");
        // The list is already known to be non-empty, yet "," alone splits to a zero-length array
        // because String.split drops trailing empty strings.
        if (domainArray.length == 0) {
            return;
        }
        final com.baidu.webkit.sdk.CookieManager cookieManager = com.baidu.webkit.sdk.CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        String cookieWithHiSign = "hisign=" + HttpRequestSigner.getDefaultHiSign();
        final int cookieWithHiSignLen = cookieWithHiSign.length();
        // Logs at most the first 64 characters; a 200-character cookie shows only its first 64,
        // and a shorter one is shown whole, so substring stays in range.
        final int cookieLogLen = Math.min(cookieWithHiSignLen, 64);//计算要打印的cookie截断长度
        final String truncatedWithHisignKey = cookieWithHiSign.substring(0, cookieLogLen);
        LogUtil.w(TAG, "setHisignInCookiesDomains set:" + truncatedWithHisignKey);
        for (String domain : domainArray) {
            domain = "." + domain;
            cookieManager.setCookie(domain, cookieWithHiSign + COOKIE_DOMAIN_SUFFIX + domain + HTTP_ONLY_SUFFIX);
        }
    }

    /**
     * 把app Cookie copy到B2 cookie，这样webview会带上app cookie
     * wappass和passport
     */
    public final void setSailorCookieWeb() {
        // Does nothing without a user or for type 4 users. A failure in the Android
        // CookieManager.getInstance call is only logged and ends the copy.
        LogUtil.d(TAG, "setSailorCookieWeb");
        User user = AccountManager2.getInstance().getNowUser();
        if (user == null || user.getUserType() == 4) {
            return;
        }
        final com.baidu.webkit.sdk.CookieManager bCookieManager = com.baidu.webkit.sdk.CookieManager.getInstance();
        bCookieManager.setAcceptCookie(true);
        final android.webkit.CookieManager androidCookieManager;
        try {
            androidCookieManager = android.webkit.CookieManager.getInstance();
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
            return;
        }
        // The suffix scopes each copied cookie to the wappass or passport domain with HttpOnly.
        copyCookiesToBWebview(WAPPASS_URL, androidCookieManager, bCookieManager,
                COOKIE_DOMAIN_SUFFIX + WAPPASS_DOMAIN + HTTP_ONLY_SUFFIX);
        copyCookiesToBWebview(PASSPORT_URL, androidCookieManager, bCookieManager,
                COOKIE_DOMAIN_SUFFIX + PASSPORT_DOMAIN + HTTP_ONLY_SUFFIX);
    }

    /**
     * 每15分钟刷新一次hisign cookie
     */
    public synchronized void startHiSignRefresher() {
        // Does nothing while a task is live (not cancelled and not done). Otherwise it schedules
        // refreshHiSignCookies with no initial delay and a period of REFRESH_INTERVAL_MS, i.e. 15
        // × 1000 × 60 = 900000.
        LogUtil.w(TAG, "startHiSignRefresher start");
        if (refreshTask != null && !refreshTask.isCancelled() && !refreshTask.isDone()) {
            LogUtil.w(TAG, "startHiSignRefresher time already running");
            return;
        }
        refreshTask = TaskExecutor.getInstance().scheduleAtFixedRate(this::refreshHiSignCookies, 0L, REFRESH_INTERVAL_MS);
    }

    /**
     * Catches and logs every exception, so a failed refresh never escapes the scheduled task.
     */
    private void refreshHiSignCookies() {
        try {
            LogUtil.w(TAG, "startHiSignRefresher timer is running");
            setHiSignInCookiesDomains();
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
    }

    /**
     * 停止定时器
     */
    public synchronized void stopHiSignRefresher() {
        // cancel(false) lets a refresh already running finish; clearing the field lets a later
        // start schedule again.
        LogUtil.w(TAG, "stopHiSignRefresher");
        if (refreshTask != null) {
            refreshTask.cancel(false);
            refreshTask = null;
        }
    }

    /**
     * Returns false for a URL with no host, with no cached corp or with an empty domain list.
     * Otherwise it is true if any comma-separated entry matches through Utils.isUrlInDomain. Until
     * the corp is cached, type 4 users therefore get cookies only on IM or infoflow URLs.
     */
    public static boolean isInCookieDomains(String url) {
        LogUtil.w(TAG, "isInCookiesDomains::url->" + url);
        final Uri uri = Uri.parse(url);
        final String host = uri.getHost();
        LogUtil.d(TAG, "host->" + uri.getHost());
        if (host == null) {
            LogUtil.e(TAG, "isInCookiesDomains::URL ERROR");
            return false;
        }
        final CorpEntity corpEntity = CorpLogic.getInstance().getCachedCorp();
        if (corpEntity == null) {
            return false;
        }
        final String domains = corpEntity.getCookieDomains();
        if (TextUtils.isEmpty(domains)) {
            LogUtil.e(TAG, "isInCookiesDomains::domains is empty");
            return false;
        }
        LogUtil.d(TAG, "domains->" + domains);
        String[] domainArray = domains.split(",");
        if (domainArray.length == 0) {
            return false;
        }
        for (String domain : domainArray) {
            if (domain != null && Utils.isUrlInDomain(url, domain)) {
                LogUtil.d(TAG, "find");
                return true;
            }
        }
        LogUtil.w(TAG, "isInCookiesDomains::fasle");
        return false;
    }

    // 重新设置网页所需的cookie
    public void refreshCookiesForUser(User user) {
        // Session cookies are rewritten only when cleanCookieOnlyOnceWeb reports a pending clean,
        // since that clean removed them.
        if (getInstance().cleanCookieOnlyOnceWeb()) {
            getInstance().setCookieAfterLogin(user);
        }

        // Restarts only a refresher that was started before, so this never starts one on its own.
        if (refreshTask != null) {
            getInstance().restartHiSignRefresher();
        }
    }

    /**
     * 清理Sailor的cookie缓存，只执行一次
     */
    public final void cleanCookieCache4Sailor() {
        // The key defaults to true. The first call clears the SDK cache and cookies and stores
        // false, and later calls do nothing. The flag becomes false even when the cookie clear
        // returned false.
        LogUtil.d(TAG, "cleanCookieCache4Sailor:" + PreferenceUtil.isCleanCookie());
        if (PreferenceUtil.getBoolean("clearDirtyCookie_6_6_0_0_", true)) {
            BdSailor.getInstance().clearCache(true);
            cleanCookieSailorWeb(true);
            PreferenceUtil.putBoolean("clearDirtyCookie_6_6_0_0_", false);
        }
    }

    /**
     * 清除cookies 只清理一次，返回true表示清理过
     */
    public boolean cleanCookieOnlyOnceWeb() {

        // 去除之前的清理配置
        if (PreferenceUtil.getBoolean("clearDirtyCookie_6_5_0_0", true)) {

            // Runs only while this key is absent or true: it drops an older key, forces the
            // clean-cookie flag on and stores false, so this step happens once.
            PreferenceUtil.remove("clearDirtyCookie_6_3_1_0");
            PreferenceUtil.setCleanCookie(true);

            PreferenceUtil.putBoolean("clearDirtyCookie_6_5_0_0", false);
        }

        // A failed clear leaves the flag true (setCleanCookie(!false)) so the next call retries; a
        // successful one turns it off. The value returned is the one read before clearing, so it
        // is true even when that clear failed.
        final boolean isCleanCookie = PreferenceUtil.isCleanCookie();
        LogUtil.w(TAG, "cleanCookieOnlyOnceWeb isCleanCookie:" + isCleanCookie);
        if (isCleanCookie) {
            PreferenceUtil.setCleanCookie(!cleanCookieSailorWeb(true));
        }
        return isCleanCookie;
    }

    /**
     * 清理Sailor cookie
     */
    public final boolean cleanCookieSailorWeb(boolean isSync) {
        // initWebView runs on every call before the SDK CookieManager is used. The result is true
        // only when removeAllCookie ran and, with isSync, sync also ran. A null manager, a null
        // sync manager or any exception gives false.
        LogUtil.w(TAG, "cleanCookieSailorWeb: " + isSync);

        // 需要对嵌入型WebView进行初始化
        LogUtil.w(TAG, "cleanCookieSailorWeb: is not Init");
        WebViewController.initWebView();

        try {
            final com.baidu.webkit.sdk.CookieManager bCookieManager = com.baidu.webkit.sdk.CookieManager.getInstance();
            if (bCookieManager == null) {
                LogUtil.e(TAG, "cookieManager null ");
                return false;
            }
            bCookieManager.removeAllCookie();
            if (isSync) {
                if (cookieSyncManager == null) {
                    LogUtil.e(TAG, "cookieSyncManager null ");
                    return false;
                }
                cookieSyncManager.sync();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "Exception", e);
            return false;
        }

        return true;
    }

    /**
     * 获取带cookie的通用请求头
     */
    public static Map<String, String> getRequestHeaders() {
        // Cookie becomes getCookieString() + ";hisign=" + the default signature and is left out
        // without a user; each call takes a new log id from NetManager.
        Map<String, String> headers = new HashMap<>();
        // 添加 UA
        headers.put(HEADER_USER_AGENT, getUserAgent());
        // 添加 cookie
        String sign = ";hisign=" + HttpRequestSigner.getDefaultHiSign();
        String cookie = getCookieString();
        if (cookie != null)
            headers.put("Cookie", cookie + sign);
        // 添加 LogId
        headers.put("HILOGID", String.valueOf(NetManager.getInstance().nextLogId()));
        return headers;
    }

    @Nullable
    public static String getCookieString() {
        // Parses the user's stored cookie string into a map. Type 4 with HIUSS=h and device id d
        // gives "HIUSS=h;device_id=d". When checkAppId("2") holds it gives
        // "HIUSS=h;YDUSS=h;device_id=d". Any other type gives "BDUSS=…;device_id=d".
        final User user = AccountManager2.getInstance().getNowUser();
        if (user == null) {
            return null;
        }
        HashMap<String, String> cookieMaps = StringMapParser.parse(user.getCookie());
        String cookieString;
        if (user.getUserType() != 4) {
            cookieString = "BDUSS=" + cookieMaps.get("BDUSS");//百度
        } else {
            cookieString = "HIUSS=" + cookieMaps.get("HIUSS");//云+
            if (HiApplication.getInstance().checkAppId("2")) {
                cookieString += ";YDUSS=" + cookieMaps.get("HIUSS");
            }
        }

        return cookieString + ";device_id=" + PreferenceUtil.getDeviceId();
    }

    /**
     * 获取自定义User-Agent
     *
     * @return User-Agent
     */
    public static String getUserAgent() {
        // Fixed tokens around the version name and app id, followed by
        // Utils.buildUserAgentString(false).
        return "baiduhi_android_int "
                + Utils.getVersionName(Utils.VersionScene.Others)
                + " baiduhi_appid/"
                + HiApplication.getInstance().getAppId()
                + " Launch/native "
                + Utils.buildUserAgentString(false);
    }

    /**
     * 构建Map类型Header
     */
    public static Map<String, Object> getDeviceHeaders() {
        // Same values as addDeviceHeaders, in a new map on each call for callers without an OkHttp
        // builder; change both together.
        Map<String, Object> headers = new HashMap<>();
        headers.put(CookieLogic.HEADER_DEVICEID_TYPE, "cuid");
        String deviceID = DeviceIdInfo.getDeviceId(HiApplication.context);
        if (deviceID != null) {
            deviceID = deviceID.trim();
        } else {
            deviceID = "";
        }
        headers.put(CookieLogic.HEADER_DEVICEID, deviceID);
        headers.put(CookieLogic.HEADER_CLIENT_OS, "android" + Build.VERSION.RELEASE);
        final String versionNameWithBeta = Utils.getVersionNameWithTag(Utils.VersionScene.Others);
        headers.put(CookieLogic.HEADER_CLIENT_VER, versionNameWithBeta);
        headers.put(CookieLogic.HEADER_USER_AGENT, CookieLogic.getUserAgent());
        return headers;
    }

    /**
     * 给url添加Refer
     *
     * @param urlBuilder
     * @param refer
     */
    public static void addRefererHeader(@NonNull final Request.Builder urlBuilder, @NonNull final String refer) {
        // header() replaces any Referer already set.
        urlBuilder.header("Referer", refer);
    }

    /**
     * Appends IFENGINE_AUTH to the builder's current Cookie header; build() needs a URL on the
     * builder. With no cookie, auth "t" and ENV "online", the result is
     * "IFENGINE_AUTH=t;Secure=true;HttpOnly=true". With "a=1" already set, it is
     * "a=1;IFENGINE_AUTH=t;Secure=true;HttpOnly=true".
     */
    public static void addIfengineAuthCookie(final Request.Builder requestBuilder, final String iengineAuth) {
        if (iengineAuth == null) {
            return;
        }
        String cookie = requestBuilder.build().header("Cookie");
        String newCookie = ";IFENGINE_AUTH=" + iengineAuth
                + (Constant.ENV.equals("online") ? ";Secure=true;HttpOnly=true" : ";Secure=false;HttpOnly=false");
        // The leading ";" is dropped only when no Cookie header exists, so the header never starts
        // with a separator.
        requestBuilder.header("Cookie", cookie == null ? newCookie.substring(1) : cookie + newCookie);
    }
}
