/*
 * Abstract LocalLog with log type 8 whose prepareContent sets the header action to common_event,
 * puts the event name in the body, and adds the subclass's buildParams result under "params" only
 * when it is non-null.
 */
package com.baidu.hi.utils;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.entity.LocalLog;

/**
 * 汎用日志上报.
 *
 */
public abstract class CommonEventReport extends LocalLog {

    public final String eventName;

    public long eventId;

    public CommonEventReport(String eventName, long logId) {
        this.eventName = eventName;
        this.logId = logId;
        setLogType(8);
    }

    @Override
    public void prepareContent() {
        super.prepareContent();
        headObject.put("action", "common_event");
        bodyObject.put("event", eventName);
        JSONObject paramsObj = buildParams();
        if (paramsObj != null) {
            bodyObject.put("params", paramsObj);
        }

    }

    /**
     * Returning null leaves "params" out of the body.
     */
    public abstract JSONObject buildParams();
}
