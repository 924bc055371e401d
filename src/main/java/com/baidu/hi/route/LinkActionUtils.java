/*
 * Turns deep links into in-app actions. handleInfopipelineLink and handleActivateLink parse an
 * incoming URL and return false as soon as a required parameter or check fails; otherwise they
 * pass the target URL and its scheme to dispatchByScheme. handleInfopipeUri does the same for an
 * RSA-encrypted info parameter, which is accepted only with a timestamp under five minutes old.
 * dispatchByScheme forwards only four schemes to dispatchInfopipelineMsg. That method either
 * delivers the URL through MsgChannel at once or queues it as a waiting message, and can then
 * bring MainActivity forward.
 */
package com.baidu.hi.route;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.ui.MainActivity;
import com.baidu.hi.ui.dynamicmenu.common.NaviConstant;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;
import com.baidu.hi.webapp.msg.MsgChannel;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import app.webapp.WebAppManager;
import crypto3.Base64Util;
import crypto3.RsaVerifier;

/**
 * <p>
 * 深度链链接工具
 * <p>
 */

public class LinkActionUtils {
    public static final String TAG = "LinkActionUtils";
    /**
     * Maps a key id to a Base64 public-key string; decryptBytes looks the key up by the pkName it
     * is given.
     */
    public static final Map<String, String> PUBLIC_KEY_MAP = new HashMap<>();

    static {
        PUBLIC_KEY_MAP.put("0", "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCNnhm/CX2ifSPfMa3Zi6UK4p67P82DZyg7RBEgJfpg6m+ZeHOblFzjcnbO1VyDDyQqBHYKTlph5aQXb1Osrh/ZDomockpCIkQEq2M/GOwD1taKKDs8NTYEz0hlRkWosA8d/00hRSzMs+l9v08aMNh0W0Uwu6yTdnShtpVhUWXIbQIDAQAB");
    }

    /**
     * 处理深度链，已在应用内处理时返回 true
     */
    public static boolean handleLink(@NonNull String url, boolean isPlain) {
        // Delegates entirely to handleInfopipelineLink, so its true or false result means exactly
        // the same thing.
        return handleInfopipelineLink(url, isPlain);
    }

    /**
     * 处理infopipeline深度链
     */
    public static boolean handleInfopipelineLink(@NonNull String url, boolean isPlain) {
        try {
            Uri uri = Uri.parse(url);
            // All routing data travels in the _bdInfoflow query parameter; a missing or empty
            // value means the URL is not one of these links.
            String paramsStr = uri.getQueryParameter("_bdInfoflow");
            if (paramsStr == null || paramsStr.length() == 0) {
                return false;
            }
            // A second URL-decoding pass on top of the one getQueryParameter already did; a
            // malformed escape throws and ends in the catch, returning false.
            paramsStr = URLDecoder.decode(paramsStr, "utf-8");
            // The leading "?" lets Uri parse the text as a query string such as
            // event=infopipeline&version=1&param=..., so event, version and param can be read
            // below. When isPlain is false, the text is first Base64-decoded and RSA-decrypted
            // with key id "1".
            Uri paramsUri = Uri.parse("?" + (isPlain ? paramsStr : decryptString(paramsStr, "1")));
            if (!"infopipeline".equals(paramsUri.getQueryParameter("event"))) {
                LogUtil.d(TAG, "Host name is not infopipeline.");
                return false;
            }
            if (!"1".equals(paramsUri.getQueryParameter("version"))) {
                LogUtil.d(TAG, "Version is not 1.");
                return false;
            }
            String param = paramsUri.getQueryParameter("param");
            if (TextUtils.isEmpty(param)) {
                LogUtil.d(TAG, "Param is null.");
                return false;
            }
            // param holds the real deep link in Base64; its bytes become a String in the platform
            // default charset, and a link without a scheme is rejected.
            String deepUrl = new String(Base64Util.decode(param));
            String paramScheme = Uri.parse(deepUrl).getScheme();
            if (paramScheme == null) {
                LogUtil.d(TAG, "paramScheme is null.");
                return false;
            }
            // true is returned even when dispatchByScheme ignores the scheme, so true means the
            // link was recognised, not that anything was opened.
            dispatchByScheme(deepUrl, paramScheme, true);
            return true;
        } catch (Exception e) {
            // Any parsing, decoding or decryption failure is logged and reported as not handled.
            LogUtil.w(TAG, "", e);
            return false;
        }
    }

    /**
     * 处理激活深度链
     */
    public static boolean handleActivateLink(@NonNull String url) {
        try {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if (scheme == null) {
                return false;
            }
            // Only links carrying activate=1 are handled; any other value, or no value, returns
            // false.
            String activate = uri.getQueryParameter("activate");
            if (!"1".equals(activate)) {
                // 非激活链接
                return false;
            }
            // If the channel for this scheme already has a listener, the link is left to it and
            // false is returned.
            if (MsgChannel.hasListener(scheme)) {
                // 通道有接收者, 不当做激活处理
                return false;
            }
            // needLaunchMain is true, so MainActivity is brought forward after the dispatch.
            dispatchByScheme(url, scheme, true);
            return true;
        } catch (Exception e) {
            LogUtil.w(TAG, "", e);
            return false;
        }
    }

    /**
     * Delivers url on the message channel for scheme. With no listener yet, it records scheme as
     * the default message key, posts UI event 4117 with it and queues url. With a listener, it
     * sends url at once. Afterwards, only if needLaunchMain is set, it brings MainActivity up over
     * the current top activity.
     */
    public static void dispatchInfopipelineMsg(String url, String scheme, boolean needLaunchMain) {
        if (!MsgChannel.hasListener(scheme)) {
            // This is a shared static field, so a later call with another scheme overwrites the
            // value.
            NaviConstant.DEFAULT_MESSAGE_KEY = scheme;
            UIEvent.getInstance().sendString(4117, scheme);
            LogUtil.d(TAG, "Send infopipeline msg when listener registered.");
            // Queued under the scheme so it can go out once a listener registers, as the log line
            // above says.
            MsgChannel.putWaitingMessage(scheme, url);
        } else {
            LogUtil.d(TAG, "Do send infopipeline msg now.");
            MsgChannel.sendMessage(url);
        }
        if (!needLaunchMain) {
            return;
        }
        BaseActivity activity = BaseActivity.getTopActivity();
        // Nothing is launched when there is no top activity or MainActivity is already on top.
        if (activity != null && !(activity instanceof MainActivity)) {
            Intent naviToMessageCenter = new Intent(activity, MainActivity.class);
            // If MainActivity is already in the stack, it is brought back through
            // orignalStartActivity with a slide-back animation; otherwise a new one is started
            // with the scheme in the target_menu extra.
            if (BaseActivity.containsActivity(MainActivity.class)) {
                activity.orignalStartActivity(naviToMessageCenter);
                activity.overridePendingTransition(R.anim.act_finish_in_from_left, R.anim.act_finish_out_to_right);
            } else {
                naviToMessageCenter.putExtra("target_menu", scheme);
                activity.startActivity(naviToMessageCenter);
            }
        }
    }

    /**
     * 直接打开Hi内的Web应用
     */
    public static void openHiAppUrl(String url) {
        // A null or empty url does nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The url goes through resolveCalendarUrl first. The activity is started from the
        // application context, which is why FLAG_ACTIVITY_NEW_TASK is set below.
        url = WebAppManager.getInstance().resolveCalendarUrl(url);

        Intent intent = new Intent(HiApplication.context, HiAppActivity.class);
        intent.putExtra("hi_app_url", url);
        intent.putExtra("type", 0);
        intent.putExtra("hiAppKey", "11");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        HiApplication.context.startActivity(intent);
    }

    /**
     * 解密info参数, 时间戳5分钟内有效时按scheme分发
     */
    public static void handleInfopipeUri(Uri uri) {
        if (uri == null) {
            return;
        }
        try {
            String host = uri.getHost();
            // Only the infopipeline host is handled; any other host returns without logging.
            if (!"infopipeline".equals(host)) {
                return;
            }
            String pkId = uri.getQueryParameter("pkid");
            String activateStr = uri.getQueryParameter("activate");
            // activate=1 decides whether MainActivity is brought forward after the dispatch.
            boolean needLaunchMain = "1".equals(activateStr);
            String infoStr = uri.getQueryParameter("info");
            // info is Base64 that is RSA-decrypted with the key whose id comes from pkid. Any
            // exception in decoding, decryption or parsing ends in the catch below and is only
            // logged.
            byte[] infoEnc = Base64Util.decode(infoStr);
            String decodeRet = decryptBytes(infoEnc, pkId);
            LogUtil.d(TAG, "decrypted info: " + decodeRet);
            Uri decodeUri = Uri.parse(decodeRet);
            String timeStampStr = decodeUri.getQueryParameter("timestamp");
            // The decrypted URL must carry a millisecond timestamp less than 5 * 60 * 1000 =
            // 300000 ms old. For example, now 1000000 with timestamp 650000 gives 350000, which is
            // rejected. A missing timestamp returns here, and a non-numeric one throws
            // NumberFormatException into the catch.
            if ((timeStampStr == null) || (System.currentTimeMillis() - Long.parseLong(timeStampStr) >= 5 * 60 * 1000L)) {
                LogUtil.w(TAG, "Uri error: timeStamp is old");
                return;
            }
            LogUtil.d(TAG, "url: " + uri + ", decryptedInfoStr: " + decodeRet);
            String decodeScheme = decodeUri.getScheme();
            // A decrypted URL without a scheme is dropped without any log.
            if (decodeScheme != null) {
                dispatchByScheme(decodeRet, decodeScheme, needLaunchMain);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
    }

    public static void dispatchByScheme(String url, @NonNull String decodeScheme, boolean needLaunchMain) {
        // Only knowledge, meeting, document and workbench are forwarded; every other scheme is
        // ignored without logging.
        switch (decodeScheme) {
            case "knowledge":
            case "meeting":
            case "document":
            case "workbench":
                dispatchInfopipelineMsg(url, decodeScheme, needLaunchMain);
                break;
            default:
                break;
        }
    }

    /**
     * pkName picks the key in PUBLIC_KEY_MAP through decryptBytes; any failure propagates to the
     * caller as a checked exception.
     */
    public static String decryptString(String url, String pkName) throws Exception {
        // The string is Base64-decoded into the bytes that are decrypted.
        byte[] infoStr = Base64Util.decode(url);
        return decryptBytes(infoStr, pkName);
    }

    public static String decryptBytes(byte[] data, String pkName) throws Exception {
        // Decrypts with the public key mapped to pkName and turns the plaintext bytes into a
        // String in the platform default charset.
        return new String(RsaVerifier.decryptByPublicKey(data, PUBLIC_KEY_MAP.get(pkName)));
    }
}
