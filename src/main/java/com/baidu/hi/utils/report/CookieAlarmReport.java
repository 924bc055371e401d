package com.baidu.hi.utils.report;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.utils.CommonEventReport;
import com.baidu.hi.utils.LogUtil;
import com.baidu.webkit.sdk.CookieManager;

import com.baidu.hi.utils.ReportManager;
import com.baidu.hi.net.NetManager;

/**
 * Content maps a host key to {cookie, byteLength}. A host with no cookie is simply absent.
 */
public class CookieAlarmReport extends CommonEventReport {
    public static final String TAG = "CookieAlarmReport";
    public static final String EVENT_NAME = "cookie_alarm_report";

    public JSONObject cookies = new JSONObject();

    public CookieAlarmReport() {
        super(EVENT_NAME, NetManager.getInstance().nextLogId());
    }

    @Override
    public JSONObject buildParams() {
        return cookies;
    }

    /**
     * Reads three fixed hosts. A null or empty cookie string is skipped, so this may add nothing.
     */
    public CookieAlarmReport collectCookies() {
        CookieManager cookieManager = CookieManager.getInstance();

        String baidu_cookies = cookieManager.getCookie("https://baidu.com");
        if (!TextUtils.isEmpty(baidu_cookies)) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cookie", baidu_cookies);
            // byteLength uses the default charset, so a multi-byte character counts more than
            // once, e.g. "é" counts 2 in UTF-8.
            jsonObject.put("byteLength", baidu_cookies.getBytes().length);
            cookies.put(".baidu.com", jsonObject);
            LogUtil.w(TAG, ".baidu.com cookie:" + baidu_cookies.getBytes().length);
        }

        String im_baidu_cookies = cookieManager.getCookie("https://im.baidu.com");
        if (!TextUtils.isEmpty(im_baidu_cookies)) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cookie", im_baidu_cookies);
            jsonObject.put("byteLength", im_baidu_cookies.getBytes().length);
            cookies.put(".im.baidu.com", jsonObject);
            LogUtil.w(TAG, ".im.baidu.com cookie:" + im_baidu_cookies.getBytes().length);
        }

        String intCookies = cookieManager.getCookie("https://wiki.corp.example");
        if (!TextUtils.isEmpty(intCookies)) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cookie", intCookies);
            jsonObject.put("byteLength", intCookies.getBytes().length);
            cookies.put(".baidu-int.com", jsonObject);
            LogUtil.w(TAG, ".corp.example cookie:" + intCookies.getBytes().length);
        }

        return this;
    }

    /**
     * The entry is keyed by the exact url passed in, so repeating a url overwrites its earlier
     * entry.
     */
    public CookieAlarmReport addCookie(String url) {
        CookieManager cookieManager = CookieManager.getInstance();
        String cookie = cookieManager.getCookie(url);
        if (!TextUtils.isEmpty(cookie)) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cookie", cookie);
            jsonObject.put("byteLength", cookie.getBytes().length);
            cookies.put(url, jsonObject);
            LogUtil.w(TAG, url + " cookie:" + cookie.getBytes().length);
        }
        return this;
    }

    public void report() {
        // Nothing is dispatched when no cookie was found, whichever collecting methods ran first.
        if (cookies.isEmpty()) {
            return;
        }
        ReportManager.getInstance().reportLog(this);
    }
}
