package com.baidu.wallet.utils;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.baidu.wallet.core.NoProguard;

import java.net.URI;

/**
 * 获取URL相关信息的工具类
 * <p>
 */

public final class URLUtil implements NoProguard {

    /**
     * 清除Url中的参数
     * @param url 要清除的链接
     * @return 清除参数后的链接
     */
    public static String clearQuery(@NonNull String url) {
        Uri uri = Uri.parse(url);

        Uri.Builder builder = uri.buildUpon();
        builder.clearQuery();

        return builder.toString();
    }

    /**
     * 获取host
     *
     * @param url url
     * @return host host
     * @see Uri#getHost()
     */
    public static String getHost(@NonNull String url) {
        Uri uri = Uri.parse(url);

        return uri.getHost();
    }

    /**
     * 获取域名
     *
     * @param url url
     * @return 返回scheme和host，如http://xxx.com
     * @see Uri#getScheme()
     * @see Uri#getHost()
     */
    public static String getDomain(@NonNull String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        Uri uri = Uri.parse(url);
        return uri.getScheme() + "://" + uri.getHost();
    }

    /**
     * 资源切割为最多500个字符
     * @param url
     * @return
     */
    public static String wholeUrl(@NonNull String url) {
        // Keeps the first 500 characters. Shorter URLs are returned unchanged.
        if (url.length() > 500) {
            return url.substring(0, 500);
        }
        return url;
    }

    public static boolean isValidURI(String uriStr) {
        if (TextUtils.isEmpty(uriStr)) {
            return false;
        }

        // This only checks java.net.URI syntax, so relative references such as "abc" also pass.
        try {
            new URI(uriStr);
        } catch (Throwable throwable) {
            return false;
        }

        return true;
    }

}
