/*
 * Produces a string naming the page an Activity currently shows, which ScreenshotLifecycleCallback
 * sends as the resource of its analytics event. The home Activity gets a fixed label, and two
 * web-container Activities report their current URL, read through reflection. Any other Activity,
 * or a lookup that yields nothing, falls back to the Activity's fully qualified class name.
 * Reflection failures yield an empty string, which triggers that fallback.
 */
package com.baidu.wallet.core.utils.screenshot;

import android.app.Activity;
import android.text.TextUtils;

public class PageIdentifierUtil {
    private static String getLangbridgeCellUrl(Activity activity) {
        String url = "";
        try {
            // 反射调用 getCurrentCell()
            java.lang.reflect.Method getCurrentCell = activity.getClass().getMethod("getCurrentCell");
            Object currentCell = getCurrentCell.invoke(activity);
            if (currentCell == null) {
                return "";
            }

            String cellClassName = "com.baidu.wallet.lightapp.multipage.LangbridgeCell";
            // An exact class-name match, so a subclass of the cell type is not accepted.
            if (!cellClassName.equals(currentCell.getClass().getName())) {
                return "";
            }

            // 反射调用 getCurUrl()
            java.lang.reflect.Method getCurUrl = currentCell.getClass().getMethod("getCurUrl");
            Object urlObj = getCurUrl.invoke(currentCell);
            // An empty toString() is treated the same as null.
            if (urlObj != null && !TextUtils.isEmpty(urlObj.toString())) {
                url = urlObj.toString();
            }
        } catch (Exception e) {
            e.getMessage();
        }
        // Returns "" for a reflection failure, a null cell, another cell type, or an empty URL.
        return url;
    }

    private static String getBrowseUrl(Activity activity) {
        String url = "";
        try {
            // The Activity's public getCurUrl is called with no arguments; a missing method ends
            // in the catch and leaves url empty.
            java.lang.reflect.Method getCurUrlMethod = activity.getClass().getMethod("getCurUrl");
            Object result = getCurUrlMethod.invoke(activity);
            if (result != null && !TextUtils.isEmpty(result.toString())) {
                url = result.toString();
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return url;
    }

    public static String getCurrentPageIdentifier(Activity activity) {
        if (activity == null) {
            return "";
        }

        // The fully qualified name is both the lookup key below and the final fallback.
        String activityName = activity.getClass().getName();

        // 首页
        if ("com.sylara.wallet.newhome.MainActivity".equals(activityName)) {
            return "SDK首页";
        }

        // LightappBrowseActivity - 使用反射调用 getCurUrl
        if ("com.baidu.wallet.lightapp.business.LightappBrowseActivity".equals(activityName)) {
            // An empty URL falls through to the class-name fallback rather than returning "".
            String browseUrl = getBrowseUrl(activity);
            if (!TextUtils.isEmpty(browseUrl)) {
                return browseUrl;
            }
        }

        // LangbridgeActivity - 使用反射调用 getCurrentCell().getCurUrl()
        if ("com.baidu.wallet.lightapp.multipage.LangbridgeActivity".equals(activityName)) {
            String cellUrl = getLangbridgeCellUrl(activity);
            if (!TextUtils.isEmpty(cellUrl)) {
                return cellUrl;
            }
        }

        // For example, a LightappBrowseActivity whose getCurUrl returns null yields
        // "com.baidu.wallet.lightapp.business.LightappBrowseActivity".
        return activityName;
    }
}
