/*
 * Keeps the company permission settings that govern sharing to other platforms: the share and cc
 * URLs, the watermark and mobile-security-view flags, and the share white list, together with the
 * current list of company apps. requestCorpPermission posts the last stored "ims" value; a 200
 * reply replaces the fields and preferences, a 304 reloads them from preferences, and any other
 * code, parse error or network failure clears them. CacheManager drives refreshes through
 * timestamp id 23 and a PermissionRefreshTask, which calls back into requestCorpPermission. The
 * flag and URL getters fall back to preferences when the field in memory is unset.
 */
package com.baidu.hi.logic;

import ae.RefreshListener;

import account2.AccountManager2;

import android.net.Uri;

import app.bos.client.HttpClient;
import app.bos.http.HttpHeader;
import app.dns.ServerUrls;
import app.entity.EappDetail;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.entity.User;
import com.baidu.hi.entity.json.CorpPermission;
import com.google.common.base.Strings;
import com.baidu.hi.share.SocialShareFactory;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;

import net.HttpResponseHandler;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 转发到其他平台逻辑
 */
public class ShareToOtherPlatformLogic {

    public static final String LOG_TAG = "ShareToOtherPlatformLogic";

    public static final int LEVEL_1 = 1;

    public static final int LEVEL_2 = 2;

    public static final int LEVEL_3 = 3;

    public static final int LEVEL_4 = 4;

    public static final int LEVEL_5 = 5;

    public static final String AGENT_ID_PARAM = "agent_id";


    /**
     * Holds the server's "lm" value as text; it is sent back as "ims" in the next request.
     */
    public static final String IMS_PREF_KEY = "ims";

    public static final String SDURL_PREF_KEY = "sdurl";

    public static final String CCURL_PREF_KEY = "ccurl";

    public static final String WM_PREF_KEY = "wm";

    public static final String MOBILE_SECURITY_VIEW_PREF_KEY = "mobile_security_view";

    public static final String SHARE_WHITE_LIST_PREF_KEY = "KEY_SHARE_WHITE_LIST";


    /**
     * Set from outside through setEappEntities and may be null; all lookups treat null as "no
     * apps".
     */
    public List<EappDetail> eappEntities;


    public static volatile ShareToOtherPlatformLogic instance;


    /**
     * Flags where only the value 1 counts as on for isWatermark and isMobileSecurityView; 0 after
     * clearing.
     */
    public int watermark;
    public int mobileSecurityView;

    public String sdUrl;

    public String ccUrl;


    public static ShareToOtherPlatformLogic getInstance() {
        if (instance == null) {
            synchronized (ShareToOtherPlatformLogic.class) {
                if (instance == null) {
                    instance = new ShareToOtherPlatformLogic();
                }
            }
        }
        return instance;
    }


    /**
     * Removes all six stored keys and resets the fields, which also drops the "ims" value, so the
     * next request is sent with a null body. The in-memory SocialShareFactory.whiteList is left as
     * it is.
     */
    public void clearCorpPermission() {
        com.baidu.hi.common.PreferenceUtil.removeKey(IMS_PREF_KEY);
        com.baidu.hi.common.PreferenceUtil.removeKey(SDURL_PREF_KEY);
        com.baidu.hi.common.PreferenceUtil.removeKey(CCURL_PREF_KEY);
        com.baidu.hi.common.PreferenceUtil.removeKey(WM_PREF_KEY);
        com.baidu.hi.common.PreferenceUtil.removeKey(MOBILE_SECURITY_VIEW_PREF_KEY);
        com.baidu.hi.common.PreferenceUtil.removeKey(SHARE_WHITE_LIST_PREF_KEY);

        sdUrl = null;
        ccUrl = null;
        watermark = 0;
        mobileSecurityView = 0;
    }

    /**
     * 清理应用列表
     */
    public void clearEappEntities() {
        if (this.eappEntities != null) {
            this.eappEntities.clear();
        }
    }

    /**
     * 根据应用id获取应用名称
     */
    public String getEappNameById(long eappId) {
        if (this.eappEntities != null) {
            for (EappDetail entity : this.eappEntities) {
                if (entity.getAgentId() == eappId) {
                    return entity.getName();
                }
            }
        }
        return null;
    }

    /**
     * 请求网络获取当前企业的权限信息（包括白名单）
     */
    public void requestCorpPermission() {

        // With no network the call returns at once, without clearing anything or updating the
        // refresh timestamp.
        if (!NetworkUtil2.isNetworkAvailable()) {
            return;
        }
        JSONObject obj = buildCorpPermissionParams();
        String strRequest = "";
        if (obj != null) {
            strRequest = obj.toString();
        }
        else {
            strRequest = null;
        }
        // A null body is posted when no valid "ims" value is stored.
        HttpClient.getInstance().post(ServerUrls.getInstance().eappUrl + "corppermission/get", strRequest, null,
            new HttpResponseHandler() {

                @Override
                public void onSuccess(int statsCode, HttpHeader[] headers, String response) {
                    try {
                        LogUtil.d(LOG_TAG, "getCorpPermission::onSuccess: " + response);
                        CorpPermission corpPermission = JSON.parseObject(response, CorpPermission.class);
                        LogUtil.d(LOG_TAG, "getCorpPermission::解析成功");
                        // A 200 reply needs non-null data; the share white list is saved when
                        // present and its stored copy removed when absent.
                        if (corpPermission.getCode() == 200 && corpPermission.getData() != null) {
                            LogUtil.d(LOG_TAG, "getCorpPermission::获取到url");
                            sdUrl = corpPermission.getData().getSdurl();
                            ccUrl = corpPermission.getData().getCcurl();
                            watermark = corpPermission.getData().getWm();
                            mobileSecurityView = corpPermission.getData().getMobileSecurityView();
                            if (corpPermission.getData().getShareDn() != null) {
                                SocialShareFactory.whiteList = corpPermission.getData().getShareDn();

                                PreferenceUtil.putString(SHARE_WHITE_LIST_PREF_KEY,
                                        JSON.toJSONString(SocialShareFactory.whiteList));
                            }
                            else {
                                PreferenceUtil.removeKey(SHARE_WHITE_LIST_PREF_KEY);
                            }

                           // Stores the reply's "lm" as text so that buildCorpPermissionParams can
                           // send it next time.
                           PreferenceUtil.putString(IMS_PREF_KEY, corpPermission.getLm() + "");
                           PreferenceUtil.putString(SDURL_PREF_KEY, sdUrl);
                           PreferenceUtil.putString(CCURL_PREF_KEY, ccUrl);
                           PreferenceUtil.putInt(WM_PREF_KEY, watermark);
                          PreferenceUtil.putInt(MOBILE_SECURITY_VIEW_PREF_KEY,
                                    mobileSecurityView);
                            LogUtil.d(LOG_TAG, "getCorpPermission::sdurl:" + sdUrl + " |ccurl:" + ccUrl
                                    + " |wm:" + watermark + " |mobileSecurityView:" + mobileSecurityView);
                        }
                        else if (corpPermission.getCode() == 304) {
                            // A 304 reply reloads the previous values from preferences and leaves
                            // "ims" unchanged.
                            sdUrl = com.baidu.hi.common.PreferenceUtil.getString(SDURL_PREF_KEY);
                            ccUrl = com.baidu.hi.common.PreferenceUtil.getString(CCURL_PREF_KEY);
                            watermark = com.baidu.hi.common.PreferenceUtil.getInt(WM_PREF_KEY, 0);
                           mobileSecurityView = com.baidu.hi.common.PreferenceUtil
                                    .getInt(MOBILE_SECURITY_VIEW_PREF_KEY, 0);
                            LogUtil.d(LOG_TAG, "getCorpPermissionFromLocal::sdurl:" + sdUrl + " |ccurl:" + ccUrl
                                    + " |wm:" + watermark + " |mobileSecurityView:" + mobileSecurityView);
                        }
                        else {
                            LogUtil.d(LOG_TAG, "getCorpPermission::code:" + corpPermission.getCode());
                            clearCorpPermission();
                        }
                    }
                    catch (Exception e) {
                        LogUtil.e(LOG_TAG, "getCorpPermission::解析失败:" + e);
                        clearCorpPermission();
                    }

                    // The refresh timestamp is updated after every reply handled here, including
                    // error codes and parse failures, but not after onFailure.
                    CacheManager.getInstance().updateTimestamp(23,
                            getRefreshTask(), ServerTimeSync.getInstance().getServerTime());
                }

                @Override
                public void onFailure(int statusCode, HttpHeader[] headers, String response) {

                    clearCorpPermission();
                    LogUtil.e(LOG_TAG, "getCorpPermission::network request onFailure code:" + statusCode);
                }
            });
    }


    public PermissionRefreshTask refreshTask;

    /**
     * Each refresh triggered by CacheManager re-requests the permissions through the singleton.
     */
    public static class PermissionRefreshTask implements RefreshListener {

        @Override
        public void onRefresh() {
            getInstance().requestCorpPermission();
        }
    }


    /**
     * Created lazily and reused, so CacheManager always sees one listener instance.
     */
    public PermissionRefreshTask getRefreshTask() {
        if (refreshTask == null) {
            refreshTask = new PermissionRefreshTask();
        }
        return refreshTask;
    }

    /**
     * 根据应用id获取应用实体
     */
    public EappDetail getEappEntityById(long eappId) {
        if (this.eappEntities != null) {
            for (EappDetail entity : this.eappEntities) {
                if (entity.getAgentId() == eappId) {
                    return entity;
                }
            }
        }
        return null;
    }

    /**
     * 判断是否拥有转发的url
     */
    public boolean hasShareUrl() {
        // True when either the field or its stored copy is non-empty, so a URL saved by an earlier
        // session counts before any request is made.
        return !Strings.isNullOrEmpty(sdUrl)
                || !Strings.isNullOrEmpty(com.baidu.hi.common.PreferenceUtil.getString(SDURL_PREF_KEY));
    }

    public boolean isWatermark() {
        return watermark == 1 || (com.baidu.hi.common.PreferenceUtil.getInt(WM_PREF_KEY, 0) == 1 ? true : false);
    }

    /** 
     * 根据url判断是否拥有应用的权限
     */
    public boolean hasPermissionForUrl(String url) {
        // Returns false for a null URL or a user who is not a company manager. A URL without
        // agent_id is allowed; otherwise its agent_id must match an app's id written in decimal,
        // e.g. "?agent_id=42" matches an app with id 42. Any exception gives false.
        try {
            if (url == null || !CorpLogic.getInstance().isCorpManager()) {
                return false;
            }

            String eappId = Uri.parse(url).getQueryParameter(AGENT_ID_PARAM);
            if (eappId == null) {
                return true;
            }

            if (eappEntities == null) {
                return false;
            }

            for (EappDetail entity : eappEntities) {
                if (eappId.equals(entity.getAgentId() + "")) {
                    return true;
                }
            }
        }
        catch (Exception e) {
            LogUtil.e(LOG_TAG, "判断权限异常:" + e);
        }

        return false;

    }

    public boolean isMobileSecurityView() {
        return mobileSecurityView == 1
                || (com.baidu.hi.common.PreferenceUtil.getInt(MOBILE_SECURITY_VIEW_PREF_KEY, 0) == 1 ? true
                        : false);
    }

    /**
     * 组装http请求的参数
     */
    public final JSONObject buildCorpPermissionParams() {
        // Returns null when no "ims" value is stored or it is not a number; e.g. stored "12345"
        // gives {"ims":12345}.
        String strMaxIm = com.baidu.hi.common.PreferenceUtil.getString(IMS_PREF_KEY);
        if (strMaxIm == null) {
            return null;
        }

        JSONObject obj = null;
        try {
            JSONObject params = new JSONObject();
            params.put(IMS_PREF_KEY, Long.parseLong(strMaxIm));
            obj = params;
        }
        catch (JSONException e) {
            LogUtil.e(LOG_TAG, "", e);
        }
        catch (NumberFormatException e) {
            LogUtil.e(LOG_TAG, "", e);
        }

        return obj;
    }

    public void setEappEntities(List<EappDetail> entity) {
        eappEntities = entity;
        LogUtil.d(LOG_TAG,
                "---eappEntitySize--" + (entity == null ? "entity is null" : entity.size() + ""));
    }

    /**
     * A company user (corp id above zero) lets CacheManager decide from timestamp id 23 whether to
     * refresh; a user without a company only clears the settings when forceRefresh is set, and
     * otherwise nothing happens.
     */
    public void refreshCorpPermission(boolean forceRefresh) {
        User user = AccountManager2.getInstance().getNowUser();
        if (user != null && user.getCorpId() > 0) {
            CacheManager.getInstance().needRefreshCacheTimestamp(23,
                    getRefreshTask(), ServerTimeSync.getInstance().getServerTime());
        } else if (forceRefresh) {
            clearCorpPermission();
        }
    }

    public String getCcUrl() {
        return ccUrl;
    }

    public List<EappDetail> getEappEntities() {
        return eappEntities;
    }

    public String getSdUrl() {
        return sdUrl;
    }

    public void setCcUrl(String ccUrl) {
        this.ccUrl = ccUrl;
    }

    public void setSdUrl(String sdUrl) {
        this.sdUrl = sdUrl;
    }
}
