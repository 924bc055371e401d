/*
 * Describes a "voip_sdk_trace" common event that forwards one SDK trace line with its chat and
 * call identifiers. All fields are fixed at construction, and report sends it through
 * ReportManager.
 */
package com.baidu.hi.utils.report;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.utils.CommonEventReport;
import com.baidu.hi.utils.ReportManager;

public class VoipSdkReport extends CommonEventReport {

    public final int chatType;

    public final long chatId;

    public final long cid;

    public final long relayId;

    public final String level;

    public final String trace;

    public VoipSdkReport(int chatType, long chatId, long cid, long relayId, String level, String trace) {
        super("voip_sdk_trace", 354134687L);

        this.chatType = chatType;
        this.chatId = chatId;
        this.cid = cid;
        this.relayId = relayId;
        this.level = level;
        this.trace = trace;

        // Switches the inherited log type to 14 after the event has been set up by the superclass
        // constructor.
        setLogType(14);
    }

    @Override
    public JSONObject buildParams() {
        // Values are written as given. A null level or trace is passed straight to the JSON
        // object.
        JSONObject param = new JSONObject();
        param.put("chat_type", chatType);
        param.put("chat_id", chatId);
        param.put("cid", cid);
        param.put("relay_id", relayId);

        param.put("level", level);
        param.put("trace", trace);

        return param;
    }

    public void report() {
        ReportManager.getInstance().reportLog(this);
    }
}
