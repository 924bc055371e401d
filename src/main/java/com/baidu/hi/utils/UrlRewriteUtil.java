/*
 * Rewrites a URL so that its authority becomes the penetration host from ServerUrls, but only when
 * the URL fully matches the regex stored in preferences. An empty URL gives "", and an empty regex
 * or a non-matching URL comes back unchanged.
 */
package com.baidu.hi.utils;

import android.text.TextUtils;

import com.baidu.hi.common.PreferenceUtil;

import java.net.URI;

import app.dns.ServerUrls;

/**
 * 公网内网转换逻辑
 */
public class UrlRewriteUtil {
    public static final String TAG = "IntranetPenetrationUtil";

    /**
     * 把匹配{@link PreferenceUtil#getIntranetPenetrationRegex()}的URL的域名替换为穿透域名
     *
     * @param url 待替换的url
     * @return 替换后的url，url为空时返回空字符串
     */
    public static String replaceWithIntranetUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            LogUtil.e(TAG, "url is null");
            return "";
        }

        String regex = PreferenceUtil.getIntranetPenetrationRegex();
        if (TextUtils.isEmpty(regex)) {
            return url;
        }
        String replaceUrl = url;
        // String.matches requires the whole URL to match, not just part of it.
        if (url.matches(regex)) {
            try {
                URI uri = URI.create(url);
                if (!TextUtils.isEmpty(uri.getAuthority())) {
                    String penetrationHost = ServerUrls.getInstance().penetrationHost;
                    String authority = uri.getRawAuthority();
                    int start = url.indexOf(authority, url.indexOf("//"));
                    replaceUrl = url.substring(0, start) + penetrationHost + url.substring(start + authority.length());
                }
            } catch (IllegalArgumentException e) {
                // A URL that URI.create rejects is returned unchanged.
                LogUtil.e(TAG, "invalid url: " + url);
            }
        }

        LogUtil.d(TAG, "replaceUrl = " + replaceUrl);
        return replaceUrl;
    }
}
