/*
 * Decides whether a URL may be shared to WeChat and creates the sharer object. isUrlAllowed checks
 * for a logged-in user, then two feature toggles. In whitelist mode it matches the URL's host
 * against a domain list loaded once from preferences into the static whiteList. createSharer
 * returns a WXShare for every type.
 */
package com.baidu.hi.share;

import android.net.Uri;

import androidx.annotation.NonNull;

import account2.AccountManager2;
import app.feature.ShareToggles;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.utils.LogUtil;

public class SocialShareFactory {
    public static final String TAG = "SocialShareFactory";

    // 分享到微信白名单
    public static String[] whiteList;

    /**
     * Used when the stored JSON array is null or empty.
     */
    public static final String[] defaultWhiteList = new String[]{
            "m.weibo.cn",
            "mbd.baidu.com",
            "mp.weixin.qq.com",
            "t.cn",
            "weibo.com",
            "baijiahao.baidu.com",
            "iqiyi.com",
            "baijia.baidu.com"
    };

    /**
     * 检查是否启用微信分享功能
     *
     * @param url 待分享的url
     * @return boolean
     */
    public static boolean isUrlAllowed(@NonNull String url) {

        // With no logged-in user, sharing is refused whatever the toggles say.
        if (AccountManager2.getInstance().getNowUser() == null) {
            return false;
        }

        // The global toggle allows any URL without looking at the whitelist.
        if (ShareToggles.isShareWxEnabled()) { //微信分享总开关
            return true;
        } else if (ShareToggles.isShareWxListEnabled()) { //微信走白名单
            try {
                String host = Uri.parse(url).getHost();
                // whiteList is filled on first use and then kept for the life of the process.
                // Changes to the stored preference are not read while the list is non-empty.
                if (whiteList == null || whiteList.length == 0) {
                    String config = PreferenceUtil.readString("KEY_SHARE_WHITE_LIST");
                    LogUtil.w(TAG, "checkShareWXEnable, local config=" + config);
                    JSONArray array = JSON.parseArray(config);
                    if (array == null || array.isEmpty()) {
                        whiteList = defaultWhiteList;
                    } else {
                        String[] list = array.toArray(new String[0]);
                        whiteList = list;
                    }
                }
                for (String f : whiteList) {
                    // Matches the host exactly or as a subdomain. "news.t.cn" matches "t.cn"
                    // through the ".t.cn" suffix, while "nott.cn" does not. A URL without a host
                    // never matches.
                    if (host != null && (host.equals(f) || host.endsWith("." + f))) {
                        return true;
                    }
                }
                LogUtil.d(TAG, "checkShareWXEnable false:" + url);
            } catch (Exception e) {
                // Parse errors end up here, and the method then returns false.
                LogUtil.e(TAG, "shareWXEnable", e);
            }
        } else {
            LogUtil.d(TAG, "isShareWxListEnable false");
        }
        return false;
    }

    /**
     * 创建分享者
     *
     * @param type 分享类型
     * @param appId appId 平台定义的appId
     * @return Sharer
     */
    public static Sharer createSharer(int type, String appId) {
        // type and appId are passed unchanged to WXShare, whatever their values.
        return new WXShare(type, appId);
    }
}
