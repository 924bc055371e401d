package com.baidu.hi.utils;

import android.webkit.URLUtil;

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
}
