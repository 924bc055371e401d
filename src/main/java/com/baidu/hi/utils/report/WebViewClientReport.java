package com.baidu.hi.utils.report;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.utils.CommonEventReport;

import java.util.Arrays;
import java.util.LinkedList;

import com.baidu.hi.utils.ReportManager;
import com.baidu.hi.net.NetManager;

public class WebViewClientReport extends CommonEventReport {
    public static final String EVENT_NAME = "web_view_client_white_screen";

    /**
     * Values for setDarkMode.
     */
    public static final int DARK_MODE_OFF = 1;
    public static final int DARK_MODE_ON = 2;
    public static final int DARK_MODE_SYSTEM = 3;

    public static final int MAX_RECENT_URLS = 5;
    public static LinkedList<String> recentUrls = new LinkedList<>();
    /**
     * This flag is static and never reset here, so recent URLs go only into the first report that
     * asks, across all instances.
     */
    public static boolean recentUrlsPending = true;

    public final JSONObject content = new JSONObject();

    public WebViewClientReport(String eventName, long occuredAt) {
        super(eventName, occuredAt);
    }

    /**
     * Newest first, at most five, duplicates kept: adding a through f leaves [f, e, d, c, b].
     */
    public static void addRecentUrl(String url) {
        if (recentUrls.size() >= MAX_RECENT_URLS) {
            recentUrls.removeLast();
        }
        recentUrls.addFirst(url);
    }

    public WebViewClientReport setHeader(JSONObject header) {
        content.put("header", header);
        return this;
    }

    public static WebViewClientReport create() {
        return new WebViewClientReport(EVENT_NAME, NetManager.getInstance().nextLogId());
    }

    @Override
    public JSONObject buildParams() {
        return content;
    }

    public WebViewClientReport setDarkMode(int darkMode) {
        content.put("app_cur_dark_mode", darkMode);
        return this;
    }

    public WebViewClientReport setErrorCode(int errorCode) {
        content.put("error_code", errorCode);
        return this;
    }

    public WebViewClientReport setErrorMsg(String errorMsg) {
        content.put("error_msg", errorMsg);
        return this;
    }

    public WebViewClientReport attachRecentUrls() {
        if (!recentUrlsPending) {
            return this;
        }
        recentUrlsPending = false;
        // Attached as one string such as "[f, e, d]", not as a JSON array. An empty list gives
        // "[]".
        content.put("recent_urls", Arrays.toString(recentUrls.toArray(new String[0])));
        return this;
    }

    public WebViewClientReport setUrl(String url) {
        content.put("url", url);
        return this;
    }

    public void report() {
        ReportManager.getInstance().reportLog(this);
    }
}
