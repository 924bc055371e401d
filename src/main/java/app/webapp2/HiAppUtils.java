/*
 * Helpers for web apps: opening a URL in HiAppActivity, setting a language query parameter,
 * renaming files, storing per-URL timestamps for expiry checks, and cutting URL paths. Timestamps
 * are keyed by TIMESTAMP_KEY_PREFIX plus the full URL. saveTimestamp writes the current time, and
 * isExpired compares the stored time with a duration.
 */
package app.webapp2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.hi.common.Constant;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;

import app.dns.ServerUrls;

import java.io.File;
import java.util.Locale;

public class HiAppUtils {
    public static final String TAG = "HiAppUtil";
    public static final int REQUEST_CODE_101 = 101;
    public static final int REQUEST_CODE_102 = 102;
    public static final int REQUEST_CODE_103 = 103;
    public static final int REQUEST_CODE_104 = 104;
    public static final int REQUEST_CODE_105 = 105;
    public static final int RESULT_CODE_OK = 0;
    public static final int RESULT_CODE_ONE = 1;
    public static final int RESULT_CODE_TWO = 2;
    public static final String NEWS_DIR = "baidu_hi_news";
    public static final String BUS_DIR = "baidu_bus";
    public static final String LANG_PARAM = "hi_client_lang";
    public static final long CACHE_DURATION = Constant.DEFAULT_CACHE_DURATION;
    public static final String WEB_APP_DIR = Constant.BASE_PATH + "/WebApp/";
    public static final String TEMP_DIR = WEB_APP_DIR + "temp/";
    public static final String TEMP_SUFFIX = ".temp";
    public static final String VERSION_QUERY = "?version=";

    public static final String TIMESTAMP_KEY_PREFIX = "hi_app_timestamp";

    public static final String BASE_URL = "file:///data/data/com.baidu.hi/files/BaiduHi/common/webapp/";

    public static void openApp(Context context, String url) {
        // A null context or an empty url starts nothing.
        if (context != null && !TextUtils.isEmpty(url)) {
            Intent intent = new Intent(context, HiAppActivity.class);
            intent.putExtra("hi_app_url", url);
            intent.putExtra("hiAppKey", "-1");
            intent.putExtra("is_root", true);
            intent.putExtra("type", 0);
            context.startActivity(intent);
        }
    }

    public static String getLocalizedUrl(Context context, String originUrl) {
        // Any language other than "en" maps to "zh-Hans"; for example, a "fr" locale gives
        // hi_client_lang=zh-Hans.
        return appendOrReplaceParam(originUrl,
                LANG_PARAM, !"en".equals(context.getResources().getConfiguration().locale.getLanguage())
                        ? "zh-Hans" : "en");
    }

    public static String appendOrReplaceParam(String url, String key, String value) {
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        try {
            // When the key is absent it is appended, so "a?x=1" becomes "a?x=1&hi_client_lang=en".
            if (uri.getQueryParameter(key) == null) {
                return Uri.parse(url).buildUpon().appendQueryParameter(key, value).build().toString();
            }
            String query = uri.getQuery();
            if (TextUtils.isEmpty(query)) {
                return url;
            }
            // An existing "key=old" segment is swapped using String.replace on the whole url, so
            // every occurrence of that exact text changes. For example, "a?hi_client_lang=en" with
            // the value "zh-Hans" becomes "a?hi_client_lang=zh-Hans".
            String[] params = query.split("&");
            for (String param : params) {
                if (param.startsWith(key + "=")) {
                    return url.replace(param, key + "=" + value);
                }
            }
        } catch (UnsupportedOperationException e) {
            // Android's Uri throws UnsupportedOperationException for non-hierarchical URIs such as
            // "mailto:x"; in that case the url is returned unchanged.
            LogUtil.e(TAG, "", e);
        }
        return url;
    }

    public static boolean renameFile(String path, String newName) {
        File source = new File(path);
        if (source.exists() && source.isFile()) {
            String dir = source.getParent();
            // The new file goes in the same directory as the source. The method returns false when
            // the source is missing or is a directory, and otherwise returns the result of
            // renameTo.
            File newFile = new File(dir + File.separator + newName);
            return source.renameTo(newFile);
        }
        return false;
    }

    public static void saveTimestamp(String url) {
        long timestamp = System.currentTimeMillis();
        PreferenceUtil.saveLong(TIMESTAMP_KEY_PREFIX + url, timestamp);
    }

    public static long loadTimestamp(String url) {
        return PreferenceUtil.readLong(TIMESTAMP_KEY_PREFIX + url);
    }

    public static boolean isExpired(String url, long duration) {
        long timestamp = loadTimestamp(url);
        long now = System.currentTimeMillis();
        // A stored 0 is treated as never saved. Example: saved at 1000 with duration 500 and now
        // 1600 gives 600, which is at least 500, so the URL is expired.
        return timestamp == 0 || (now - timestamp) >= duration;
    }

    public static String getAppSubUrl(String url, String baseUrl) {
        String subUrl = "";
        try {
            int lastIndexOf = url.lastIndexOf("/");
            if (lastIndexOf != -1) {
                subUrl = url.substring(0, lastIndexOf);
                if (!url.toLowerCase(Locale.US).startsWith("file:")) {
                    return subUrl;
                }
            }
            int length = TextUtils.isEmpty(baseUrl) ? 0 : baseUrl.length();
            if (length != 0) {
                subUrl = subUrl.substring(length);
            }
        } catch (Exception e) {
            LogUtil.e("WebApp", "WebApp::getAppSubUrl has been exception." + e.getMessage());
        }
        return subUrl;
    }

    public static String getLastPathSegment(String url) {
        int lastIndexOf = url.lastIndexOf("/");
        if (lastIndexOf != -1) {
            return url.substring(lastIndexOf + 1);
        }

        // With no slash it returns the hash code as a decimal string, which can be negative.
        return String.valueOf(url.hashCode());
    }

    public static boolean isWebAppUrl(String url) {
        // Only the zhifuUrl prefix is listed, and a url matches only when it starts with that
        // prefix.
        String[] hostUrls = {ServerUrls.getInstance().zhifuUrl};
        for (String hostUrl : hostUrls) {
            if (url.indexOf(hostUrl) == 0) {
                return true;
            }
        }
        return false;
    }
}
