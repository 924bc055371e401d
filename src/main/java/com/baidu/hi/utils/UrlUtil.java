package com.baidu.hi.utils;

import android.net.Uri;
import android.webkit.URLUtil;

import java.util.Locale;

/**
 * 链接工具
 */
public class UrlUtil {

    /**
     * A url with a known scheme (http, https, file, content, data ...), as URLUtil reads it.
     */
    public static boolean isValidUrl(String url) {
        return URLUtil.isValidUrl(url);
    }

    /**
     * A url whose path names a .gif file (query and fragment left out).
     */
    public static boolean isGifUrl(String url) {
        if (url == null) {
            return false;
        }
        String path = Uri.parse(url).getPath();
        return path != null && path.toLowerCase(Locale.ROOT).endsWith(".gif");
    }
}
