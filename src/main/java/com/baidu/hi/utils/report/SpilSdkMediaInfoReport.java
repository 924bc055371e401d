/*
 * Builds a spil_sdk_trace event with id 0 from cid, a trace type and a JSON text, adding the SDK
 * version that is read when buildParams runs.
 */
package com.baidu.hi.utils.report;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.utils.CommonEventReport;
import com.baidu.speech.spil.sdk.comm.SpilVoiceModule;

/**
 * spil sdk media info report
 */
public class SpilSdkMediaInfoReport extends CommonEventReport {

    public static final String TYPE = "spil_sdk_trace";

    public long cid;
    public int traceType;
    public String jsonInfo;


    public SpilSdkMediaInfoReport(long cid, String jsonInfo, int traceType) {
        super(TYPE, 0);

        this.cid = cid;
        this.traceType = traceType;
        this.jsonInfo = jsonInfo;

        // Called after cid, traceType and jsonInfo are assigned.
        prepare4Report();
    }


    @Override
    public JSONObject buildParams() {
        JSONObject params = new JSONObject();
        params.put("cid", cid);
        params.put("trace_type", traceType);
        params.put("sdk_version", SpilVoiceModule.sdkGetVersion());
        params.put("json_info", jsonInfo);

        return params;
    }

    /**
     * Leaves cid and traceType at 0 and jsonInfo null, and does not call prepare4Report.
     */
    public SpilSdkMediaInfoReport(String type, long id) {
        super(type, id);
    }

}
