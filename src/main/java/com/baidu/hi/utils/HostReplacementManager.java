/*
 * Keeps a host-replacement mapping fetched from a configured server and applies it to the network
 * and HTTP clients and to the login SDK's domain. The mapping, domain, server URL and last fetch
 * time are persisted in preferences: getters load each field lazily and setters write through.
 * refresh() is the entry point. An atomic flag lets only one refresh run at a time, the stored
 * mapping is applied at once, and a fetch runs only when the last recorded one is at least ten
 * seconds old. Its result is stored and reapplied only when it differs.
 */
package com.baidu.hi.utils;

import android.text.TextUtils;

import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.sapi2.api.HiSapiManager;
import com.baidu.hi.sapi2.api.HiSapiUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import client.HttpRequestClient;
import app.bos.http.HttpHeader;
import net.HttpResponse2;
import net.HttpResponseHandler;

public class HostReplacementManager {

    public static final String TAG = "HostReplacementRequest";

    public static final String KEY_URL = "hr_u";
    public static final String KEY_DOMAIN = "hr_d";
    public static final String KEY_CONTENT = "hr_c";
    public static final String KEY_LAST_TIME = "hr_lt";
    public static final String EMPTY = "";

    public static volatile HostReplacementManager instance;
    public String serverUrl;
    public String domain;
    public String content;
    /**
     * Set from the start of refresh until a response callback runs or refresh returns early. Every
     * exit path clears it, or later refreshes would be skipped.
     */
    public final AtomicBoolean requesting = new AtomicBoolean(false);
    public long lastRequestTime;

    public static HostReplacementManager getInstance() {
        if (instance == null) {
            synchronized (HostReplacementManager.class) {
                if (instance == null) {
                    instance = new HostReplacementManager();
                }
            }
        }
        return instance;
    }

    public String getContent() {
        if (content == null) {
            content = PreferenceUtil.getString(HostReplacementManager.KEY_CONTENT, HostReplacementManager.EMPTY);
        }
        return content;
    }

    public String getDomain() {
        if (domain == null) {
            domain = PreferenceUtil.getString(HostReplacementManager.KEY_DOMAIN);
        }
        return domain;
    }

    public final long getLastRequestTime() {
        // Zero also means "not loaded", so a stored time of zero is read from preferences again on
        // each call.
        if (lastRequestTime == 0L) {
            lastRequestTime = PreferenceUtil.getLong(HostReplacementManager.KEY_LAST_TIME);
        }
        return lastRequestTime;
    }

    public String getServerUrl() {
        if (serverUrl == null) {
            serverUrl = PreferenceUtil.getString(HostReplacementManager.KEY_URL, HostReplacementManager.EMPTY);
        }
        return serverUrl;
    }

    public boolean setContent(String content) {
        boolean changed = false;
        // Returns true when the value was stored, which happens when nothing was cached or the new
        // value differs. For example, with "a" cached, passing "a" returns false and writes
        // nothing, while passing "b" stores "b" and returns true.
        if (this.content == null || !(changed = this.content.equals(content))) {
            this.content = content;
            PreferenceUtil.putString(KEY_CONTENT, content);
        }

        return !changed;
    }

    public void setDomain(String domain) {
        this.domain = domain;
        PreferenceUtil.putString(KEY_DOMAIN, domain);
    }

    public void setLastRequestTime(long times) {
        this.lastRequestTime = times;
        PreferenceUtil.putLong(KEY_LAST_TIME, times);
    }

    public boolean setServerUrl(String url) {
        this.serverUrl = url;
        PreferenceUtil.putString(KEY_URL, url);
        return true;
    }

    public void refresh() {
        if (!requesting.compareAndSet(false, true)) {
            return;
        }
        // When offline or disabled, the flag is cleared and nothing is applied.
        if (NetworkUtil2.isNetworkConnected() && isRequestEnabled()) {
            final String localContent = getContent();

            LogUtil.w(TAG, "HostReplacementRequest localContent: " + localContent);
            // The stored mapping is applied before any fetch, so the clients use it even when the
            // server is not asked.
            NetManager.getInstance().sendHostReplacement(localContent);
            HttpRequestClient.getInstance().setHostReplacement(localContent);

            // A fetch less than 10,000 ms after the last recorded one is skipped, and the mapping
            // applied above stays in effect.
            if (System.currentTimeMillis() - getLastRequestTime() < 10000) {
                LogUtil.w(TAG, "Don't need to request");
                requesting.set(false);
                return;
            }

            LogUtil.w(TAG, "Need to request");
            HttpResponseHandler callback = new HttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, HttpHeader[] headers, String content) {
                    LogUtil.e(TAG, "onFailure " + statusCode);
                    requesting.set(false);
                    // Only a 404 counts as an answer, and it clears the mapping. Other failures
                    // leave both the stored mapping and the last request time unchanged, so the
                    // next refresh tries again.
                    if (statusCode == 404) {
                        HostReplacementManager.this.setLastRequestTime(System.currentTimeMillis());
                        // 只有404，内容不同时，而拿到后内容还不一样时，才会更新
                        if (HostReplacementManager.this.setContent(EMPTY)) {
                            NetManager.getInstance().sendHostReplacement(EMPTY);
                            HttpRequestClient.getInstance().setHostReplacement(EMPTY);
                            // The domain is read back from HttpRequestClient after the new mapping
                            // has been applied, then passed on to the login SDK.
                            HostReplacementManager.this.setDomain(HttpRequestClient.getInstance().getDomain());
                            //添加域名到登陆sdk
                            HiSapiManager.getInstance().setDomain(HiSapiUtils.getPassDomain(HostReplacementManager.getInstance().getDomain()));
                        }
                    }
                }

                @Override
                public void onSuccess(int statusCode, HttpHeader[] headers, String content) {
                    LogUtil.w(TAG, "onSuccess: " + content);
                    requesting.set(false);
                    HostReplacementManager.this.setLastRequestTime(System.currentTimeMillis());
                    // 如果新的内容不同或者本地存储没有时，才会更新
                    if (HostReplacementManager.this.setContent(content)) {
                        NetManager.getInstance().sendHostReplacement(HostReplacementManager.this.content);
                        HttpRequestClient.getInstance().setHostReplacement(HostReplacementManager.this.content);
                        HostReplacementManager.this.setDomain(HttpRequestClient.getInstance().getDomain());
                        //添加域名到登陆sdk
                        HiSapiManager.getInstance().setDomain(HiSapiUtils.getPassDomain(HostReplacementManager.getInstance().getDomain()));
                    }
                }
            };
            HttpHeader[] headers = new HttpHeader[]{new HttpHeader("Host", "hostmap.example")};
            String requestUrl = "http://" + getServerUrl() + "/hidns/env_mapping?android";
            LogUtil.w(TAG, "HostReplacementRequest requestUrl: " + requestUrl);
            // 本地没有映射内容时同步请求，否则异步请求
            if (TextUtils.isEmpty(content)) {
                HttpResponse2 response = HttpRequestClient.getInstance().getSync(requestUrl, null, headers);
                if (response.isSuccessful()) {
                    callback.onSuccess(response.getStatusCode(), response.getHeaders(), response.getContent());
                } else {
                    // A failed synchronous response is passed on without a body, and its status
                    // code alone decides the 404 handling.
                    callback.onFailure(response.getStatusCode(), response.getHeaders(), null);
                }
            } else {
                HttpRequestClient.getInstance().get(requestUrl, null, headers, callback);
            }
        } else {
            requesting.set(false);
        }
    }

    public boolean isRequestEnabled() {
        // Fetching is enabled only while the debug configuration is not loaded and a server URL is
        // stored.
        return !DebugSetConfig.getInstance().isConfigLoaded() && !TextUtils.isEmpty(getServerUrl());
    }

    public boolean isRequesting() {
        return requesting.get();
    }
}
