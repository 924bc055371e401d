/*
 * Logs the result code of creating the voice SDK as a "voip_sdk_create_trace" event. reportCreate
 * builds a report tagged with the next log id from NetManager and hands it to ReportManager;
 * buildParams supplies the code together with the speech SDK version.
 */
package com.baidu.hi.voice.report;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.utils.CommonEventReport;
import com.baidu.hi.utils.ReportManager;
import com.baidu.speech.spil.sdk.comm.SpeechSpilVoip;

public class VoIPSdkCreateReport extends CommonEventReport {
    public final int createCode;

    public VoIPSdkCreateReport(int createCode) {
        super("voip_sdk_create_trace", NetManager.getInstance().nextLogId());
        this.createCode = createCode;
    }

    @Override
    public JSONObject buildParams() {
        final JSONObject params = new JSONObject();
        params.put("sdk_create_code", createCode);
        // 记录 spilsdk 版本号
        params.put("spil_sdk_version", SpeechSpilVoip.sdkGetVersion());
        return params;
    }

    public static void reportCreate(int createCode) {
        ReportManager.getInstance().reportLog(new VoIPSdkCreateReport(createCode));
    }
}
