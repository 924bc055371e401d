/*
 * Collects proxy trace fields into one JSONObject through chained setters and sends it with
 * ReportManager.reportLog. create gives the mobile_proxy_trace type and a fresh NetManager
 * sequence. buildParams returns that same object, so whatever the setters put before reporting is
 * what gets sent. A later setter replaces an earlier value under the same key.
 */
package com.baidu.hi.utils.report;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.utils.CommonEventReport;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.ReportManager;

public class ProxyTraceReport extends CommonEventReport {

    public static final String TYPE = "mobile_proxy_trace";

    public final JSONObject params = new JSONObject();

    public ProxyTraceReport(String type, long id) {
        super(type, id);
    }

    /**
     * An empty or null address leaves params as they were. A parse failure is logged and
     * swallowed, and the builder is returned either way. Calling setHost or setScheme afterwards
     * overwrites the host or scheme taken from the URL.
     */
    public ProxyTraceReport setUrl(String urlAddress) {
        try {
            if (!TextUtils.isEmpty(urlAddress)) {
                Uri uri = Uri.parse(urlAddress);
                params.put("host", uri.getHost());
                params.put("scheme", uri.getScheme());
                params.put("path", uri.getPath());
            }
        } catch (Throwable throwable) {
            LogUtil.e("ProxyTraceReport", "", throwable);
        }
        return this;
    }

    public static ProxyTraceReport create() {
        return new ProxyTraceReport(TYPE, NetManager.allocateSeq());
    }

    @Override
    public JSONObject buildParams() {
        return params;
    }

    public ProxyTraceReport setErrCode(String errorCode) {
        params.put("err_code", errorCode);
        return this;
    }

    public ProxyTraceReport setHost(String host) {
        params.put("host", host);
        return this;
    }

    public ProxyTraceReport setLocation(String location) {
        params.put("location", location);
        return this;
    }

    public ProxyTraceReport setScheme(String scheme) {
        params.put("scheme", scheme);
        return this;
    }

    public ProxyTraceReport setStatusCode(int statusCode) {
        params.put("status_code", statusCode);
        return this;
    }

    @Override
    public void prepareContent() {
        super.prepareContent();
    }

    public void report() {
        ReportManager.getInstance().reportLog(this);
    }
}
