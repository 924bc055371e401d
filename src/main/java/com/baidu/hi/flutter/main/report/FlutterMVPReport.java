/*
 * Reports the change_mvp_version event with one isMVPVersion field, sent as 1 or 0 from the
 * constructor flag, with the timestamp taken when the report is created.
 */
package com.baidu.hi.flutter.main.report;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.utils.CommonEventReport;

import newhome.TimeProvider;

/**
 * flutter mvp版本切换 上报
 */
public class FlutterMVPReport extends CommonEventReport {
    public final boolean isMvpVersion;

    public FlutterMVPReport(boolean isMvpVersion) {
        super("change_mvp_version", TimeProvider.currentTime());
        this.isMvpVersion = isMvpVersion;
    }

    @Override
    public JSONObject buildParams() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("isMVPVersion", isMvpVersion ? 1 : 0);
        return jsonObject;
    }
}
