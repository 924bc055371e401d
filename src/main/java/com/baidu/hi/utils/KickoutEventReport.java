/*
 * Models a kickout event report: the constructor passes the fixed event name "kickout" and the
 * date to CommonEventReport, and buildParams returns JSON holding only the reason.
 */
package com.baidu.hi.utils;

import com.alibaba.fastjson.JSONObject;

public class KickoutEventReport extends CommonEventReport {

    public final String reason;

    public KickoutEventReport(String reason, long eventDate) {
        super("kickout", eventDate);
        this.reason = reason;
    }

    @Override
    public JSONObject buildParams() {
        // A new object is built on each call, so callers get separate copies.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("reason", reason);

        return jsonObject;
    }
}
