package com.baidu.hi.utils.report;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.utils.CommonEventReport;

import com.baidu.hi.utils.ReportManager;
import com.baidu.hi.net.NetManager;

/**
 * 代理检测事件上报
 */
public class ProxyCheckReport extends CommonEventReport {
    public static final String EVENT_NAME = "proxy_check";

    /**
     * These are the type values defined here. setType itself stores any string as given.
     */
    public static final String VPN_TYPE = "vpn";
    public static final String PROXY_TYPE = "proxy";
    public static final String DIRECT_TYPE = "direct";

    public final JSONObject content = new JSONObject();

    public ProxyCheckReport(String eventName, long occuredAt) {
        super(eventName, occuredAt);
    }

    /**
     * Fixed event name and current time. Set type and url before report, which dispatches on every
     * call.
     */
    public static ProxyCheckReport create() {
        return new ProxyCheckReport(EVENT_NAME, NetManager.getInstance().nextLogId());
    }

    @Override
    public JSONObject buildParams() {
        return content;
    }

    public ProxyCheckReport setType(String type) {
        content.put("type", type);
        return this;
    }

    public ProxyCheckReport setUrl(String url) {
        content.put("url", url);
        return this;
    }

    public void report() {
        ReportManager.getInstance().reportLog(this);
    }
}
