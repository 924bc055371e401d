// Stand-in for com.baidu.webkit.internal.blink.WebSettingsGlobalBlink (web engine SDK): global engine
// settings, kept here; the proxy info reads back what was set.
package com.baidu.webkit.internal.blink;

import android.text.TextUtils;

public class WebSettingsGlobalBlink {
    private static String proxyToken = "";
    private static String[] proxyHosts;
    private static boolean proxyEnabled;
    private static boolean paused;
    private static String appId = "";
    private static String cuid = "";
    private static String cloudSettings = "";

    public static synchronized void setProxyInfo(String token, String[] hosts) {
        proxyToken = token == null ? "" : token;
        proxyHosts = hosts;
    }

    public static synchronized void setEnableProxy(boolean enable) {
        proxyEnabled = enable;
    }

    /** "token;host,host" while the proxy is on, else "". */
    public static synchronized String getProxyInfo() {
        if (!proxyEnabled) {
            return "";
        }
        return proxyToken + ";" + (proxyHosts == null ? "" : TextUtils.join(",", proxyHosts));
    }

    public static synchronized void notifyPause() { paused = true; }
    public static synchronized void notifyResume() { paused = false; }
    public static synchronized void setAppId(String id) { appId = id; }
    public static synchronized void setCuid(String c) { cuid = c; }

    /** There is no cloud settings server for android.webkit. */
    public static String getCloudSettingUrl() {
        return "";
    }

    public static synchronized void setCloudSettingsToT5(String json) {
        cloudSettings = json;
    }

    /** android.webkit resolves hosts itself, so there is no HttpDns to reload. */
    public static boolean shouldReLoadHttpDns(boolean oldValue) {
        return false;
    }
}
