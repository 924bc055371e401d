// Stand-in for com.baidu.webkit.sdk.WebKitFactory (web engine SDK): global engine settings. There is no
// Zeus engine here, so Zeus is never supported and pages run in android.webkit.
package com.baidu.webkit.sdk;

public final class WebKitFactory {
    private static String cuid = "0";
    private static String appId = "";
    private static boolean userPrivacyConfirmed;
    private static boolean crashpadEnabled = true;
    private static int httpCacheMbSize;

    public static void setEnableIntegratedCrashpad(boolean enable) { crashpadEnabled = enable; }
    public static void setCUIDString(String c) { cuid = c; }
    public static String getCUIDString() { return cuid; }
    public static void setAppIdString(String id) { appId = id; }
    public static String getAppIdString() { return appId; }
    public static void notifyUserPrivacyConfirmIfNeeded(boolean confirmed) { userPrivacyConfirmed |= confirmed; }
    public static boolean isUserPrivacyEnabled() { return userPrivacyConfirmed; }
    public static void setHttpCacheMbSize(int size) { httpCacheMbSize = size; }
    public static boolean isZeusSupported() { return false; }

    /** Cloud resources are downloaded only by a Zeus engine. */
    public static boolean getNeedDownloadCloudResource() { return isZeusSupported(); }

    public static void destroy() {
        userPrivacyConfirmed = false;
    }
}
