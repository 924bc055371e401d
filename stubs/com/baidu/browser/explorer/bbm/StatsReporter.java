// Stand-in for com.baidu.browser.explorer.bbm.StatsReporter (browser kit: usage statistics of the web
// view): the reports go to the log; nothing is sent.
package com.baidu.browser.explorer.bbm;

public class StatsReporter {
    private static String statUrl;

    public static void setStatUrl(String url) {
        statUrl = url;
    }

    public void reportUrlLoad(String packageName, String version, String url) {
        android.util.Log.d("StatsReporter", "load " + packageName + "/" + version + " " + url + " (" + statUrl + ")");
    }

    public void reportOpenInBrowser(String packageName, String version, String url, String from) {
        android.util.Log.d("StatsReporter", "open " + packageName + "/" + version + " " + url + " from " + from + " (" + statUrl + ")");
    }
}
