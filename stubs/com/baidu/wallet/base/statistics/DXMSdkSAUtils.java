// Stand-in for com.baidu.wallet.base.statistics.DXMSdkSAUtils (wallet SDK: usage statistics; nothing is collected).
package com.baidu.wallet.base.statistics;

public class DXMSdkSAUtils {
    public static void onShowEvent(String event, String value, String extra) {
    }

    public static void onShowEvent(String event, java.util.List<String> values, java.util.Map<String, String> extra) {
    }

    public static void onNewShowEvent(String event, java.util.List<String> values, java.util.Map<String, String> extra) {
    }

    public static void onEventWithValues(String event, java.util.List<String> values, String prefix) {
    }

    public static void registerProperties(org.json.JSONObject properties) {
    }

    /** No one is signed in, so there is no session hash. */
    public static String getOpenBdussMd5() {
        return "";
    }
}
