/*
 * Supplies the proxy library with account data, request signatures and WebView proxy control
 * through the AccountSession callbacks. Methods that depend on the account look up the current
 * user on each call and return null or false when none is logged in. Signatures are cached per URL
 * key in hisignCache and regenerated after HISIGN_TTL_MS; ProxyManager empties that cache in
 * clearCache and stop. setToken and stopSession switch the WebView's global proxy on and off.
 * setNickname and startSession post events on the application event bus, and clear hands the top
 * web or call screen to BeepLogic.onTgtInvalid.
 */
package app.proxy2;

import app.bos.client.HttpRequestSigner;

import android.app.Activity;
import android.util.Pair;

import com.baidu.hi.ActivityStackManager;
import com.baidu.hi.HiApplication;
import com.baidu.hi.activities.CommonWebView;
import com.baidu.hi.beep.logic.BeepLogic;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.entity.User;
import com.baidu.hi.proxy.event.WebErrorEvent;
import com.baidu.hi.proxy.event.WebRefreshEvent;
import com.baidu.hi.utils.CommonUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StringMapParser;
import com.baidu.hi.utils.report.ProxyTraceReport;
import com.baidu.hi.voice.flutter.activity.FVideoActivity;
import com.baidu.hi.voice.view.InCallActivity;
import com.baidu.hi.voice.view.video.VideoActivity;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;
import com.baidu.webkit.internal.blink.WebSettingsGlobalBlink;

import account2.AccountManager2;

import app.dns.ServerUrls;

import proxy.AccountSession;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ProxyCallback implements AccountSession {

    public static final String TAG = "ProxyManager";
    /**
     * Ten minutes (10 × 60 × 1000 = 600000 ms); getValue regenerates a signature only when its age
     * strictly exceeds this, so one made at t = 0 is still returned at t = 600000 and replaced at
     * t = 600001.
     */
    public static final long HISIGN_TTL_MS = 10 * 60 * 1000;
    /**
     * Keyed by CommonUtil.getUrlKey(url). Each value is the signature paired with the time it
     * was generated.
     */
    public final ConcurrentHashMap<String, Pair<String, Long>> hisignCache = new ConcurrentHashMap<>();

    @Override
    public String getUsername() {
        // Returns the user's imid as text, or null when nobody is logged in.
        User user = AccountManager2.getInstance().getNowUser();
        if (user != null) {
            return String.valueOf(user.imid);
        } else {
            return null;
        }
    }

    @Override
    public void setToken(String tokenStr) {
        LogUtil.w(TAG, "setWebViewProxy--> start:" + tokenStr);

        String[] urls = new String[] {"*.im.baidu.com"};
        WebSettingsGlobalBlink.setProxyInfo(tokenStr, urls);
        WebSettingsGlobalBlink.setEnableProxy(true);

        LogUtil.w(TAG, "setWebViewProxy--> end:" + WebSettingsGlobalBlink.getProxyInfo());
    }

    @Override
    public void setNickname(String reason) {
        // Wraps the reason in a WebErrorEvent and posts it on the application event bus.
        WebErrorEvent webErrorEvent = new WebErrorEvent(reason);
        HiApplication.getInstance().ottoEventPost(webErrorEvent);
    }

    @Override
    public void clear() {
        // Locks the same monitor that ProxyManager.getInstance uses while creating the singleton,
        // so this never runs alongside that creation block.
        synchronized (ProxyManager.class) {
            Activity qabActivity = ActivityStackManager.getTopActivity();
            // Only these five web and call screens react; any other top activity, or none
            // (instanceof is false for null), makes this a no-op, and a screen already finishing
            // is left alone.
            if (qabActivity instanceof HiAppActivity || qabActivity instanceof CommonWebView
                    || qabActivity instanceof VideoActivity || qabActivity instanceof FVideoActivity
                    || qabActivity instanceof InCallActivity) {
                if (qabActivity.isFinishing()) {
                    return;
                }
                BeepLogic.getInstance().onTgtInvalid(qabActivity);
            }
        }
    }

    @Override
    public String getDeviceId() {
        User user = AccountManager2.getInstance().getNowUser();
        if (user != null) {
            // The stored device id is exposed only while a user is logged in.
            return PreferenceUtil.getDeviceId();
        }
        return null;
    }

    @Override
    public void stopSession() {
        LogUtil.w(TAG, "clearWebViewProxy--> start:" + WebSettingsGlobalBlink.getProxyInfo());
        // An empty token and no host patterns replace what setToken installed before the proxy is
        // disabled.
        WebSettingsGlobalBlink.setProxyInfo("", null);
        WebSettingsGlobalBlink.setEnableProxy(false);
        LogUtil.w(TAG, "clearWebViewProxy-->end");
    }

    @Override
    public void startSession() {
        WebRefreshEvent event = new WebRefreshEvent(false);
        HiApplication.getInstance().ottoEventPost(event);
    }

    @Override
    public String getSessionId() {
        User user = AccountManager2.getInstance().getNowUser();
        if (user != null) {
            return user.getBeepTgt();
        }
        return null;
    }

    @Override
    public String getValue(String url) {
        // Null or empty URLs, and URLs with no derivable key, yield null without touching the
        // cache.
        if (url == null || url.length() == 0) return null;
        String key = CommonUtil.getUrlKey(url);
        if (key == null) return null;
        Pair<String, Long> pair = hisignCache.get(key);
        // A missing entry, or one older than HISIGN_TTL_MS, is replaced by a fresh signature
        // stamped with the current time; otherwise the cached signature is returned.
        if (pair == null || System.currentTimeMillis() - pair.second > HISIGN_TTL_MS) {
            LogUtil.w(TAG, "没有hisign，或者hisign已经过期，重新生成:" + key);
            String hisignValue = HttpRequestSigner.getHiSign(url);
            pair = new Pair<>(hisignValue, System.currentTimeMillis());
            hisignCache.put(key, pair);
        }
        return pair.first;
    }

    @Override
    public String getUid() {
        User user = AccountManager2.getInstance().getNowUser();
        if (user != null) {
            // Parses the user's cookie string into a map and returns its HIUSS value, null if that
            // key is absent.
            Map<String, String> userCookieMap = StringMapParser.parse(user.getCookie());
            return userCookieMap.get("HIUSS");
        }
        return null;
    }

    @Override
    public String getServerTime() {
        User user = AccountManager2.getInstance().getNowUser();
        if (user != null) {
            Map<String, String> userCookieMap = StringMapParser.parse(user.getCookie());
            // Same cookie parsing as getUid, but returns the BDUSS value.
            return userCookieMap.get("BDUSS");
        }
        return null;
    }

    @Override
    public boolean isActive() {
        User user = AccountManager2.getInstance().getNowUser();
        if (user != null) {
            return user.isCorpAuthed();
        }
        return false;
    }

    @Override
    public void saveRecord(String url, int code, String reason) {
        ProxyTraceReport.create().setUrl(url).setErrCode(reason).setStatusCode(code).report();
    }

    @Override
    public boolean isOnline() {
        // Stricter than isActive: besides a logged-in, corporately authorised user it also needs
        // CorpLogic to report a personal account.
        boolean isPersonalAccount = CorpLogic.getInstance().isPersonalAccount();
        User user = AccountManager2.getInstance().getNowUser();
        return user != null && isPersonalAccount && user.isCorpAuthed();
    }

    @Override
    public List<String> getAccounts() {
        // Returns WhiteListManager's current list object itself, not a copy.
        return WhiteListManager.getInstance().getWhiteList();
    }

    @Override
    public String getToken() {
        return ServerUrls.getInstance().proxyUrl;
    }

    @Override
    public boolean checkPermission(String url) {
        // Uses the same host and port match as tryEnableProxy, including its user, authorisation
        // and enabled checks.
        return WhiteListManager.getInstance().isUrlWhitelisted(url);
    }

    /**
     * Called from ProxyManager.clearCache and ProxyManager.stop so signatures are dropped with the
     * proxy session.
     */
    public void clearHisignCache() {
        hisignCache.clear();
    }
}
