package com.baidu.hi.utils.report;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.utils.CommonEventReport;

import com.baidu.hi.utils.ReportManager;
import com.baidu.hi.net.NetManager;

/**
 * 动态card异常上报
 */
public class DCExceptionReport extends CommonEventReport {
    public static final String EVENT_NAME = "dynamic_card_exception";

    public final JSONObject content = new JSONObject();

    public DCExceptionReport(String eventName, long occuredAt) {
        super(eventName, occuredAt);
    }

    /**
     * Stamps the fixed event name and the current time. The constructor accepts any name and time.
     */
    public static DCExceptionReport create() {
        return new DCExceptionReport(EVENT_NAME, NetManager.getInstance().nextLogId());
    }

    @Override
    public JSONObject buildParams() {
        return content;
    }

    /**
     * Each setter overwrites any earlier value under its key and returns this for chaining.
     */
    public DCExceptionReport setAddress(String address) {
        content.put("address", address);
        return this;
    }

    public DCExceptionReport setError(String error) {
        content.put("error", error);
        return this;
    }

    public DCExceptionReport setExceptionType(int type) {
        content.put("exceptionType", type);
        return this;
    }

    public DCExceptionReport setStackTrace(String stackTrace) {
        content.put("stackTrace", stackTrace);
        return this;
    }

    /**
     * Sends only the keys that were set.
     */
    public void report() {
        ReportManager.getInstance().reportLog(this);
    }
}
