/*
 * Static string checks built on TextUtils: isNull and isNotEmpty treat null like "", isNumeric and
 * isValidIp return false for null or empty text, and isValidUrl defers wholly to UrlUtil.
 */
package com.baidu.hi.utils;

import android.text.TextUtils;

/**
 * 字符串、链接的合法性检查
 */
public class IpValidator {

    public static boolean isNull(String text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isNotEmpty(String text) {
        return !TextUtils.isEmpty(text);
    }

    public static boolean isValidUrl(String url) {
        return UrlUtil.isValidUrl(url);
    }

    public static boolean isNumeric(String text) {
        return !TextUtils.isEmpty(text) && TextUtils.isDigitsOnly(text);
    }

    public static boolean isValidIp(String ip) {
        return !TextUtils.isEmpty(ip) && CommonUtil.IP_PATTERN.matcher(ip).matches();
    }
}
