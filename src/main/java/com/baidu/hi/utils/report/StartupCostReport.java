package com.baidu.hi.utils.report;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.utils.CommonEventReport;

import com.baidu.hi.utils.ReportManager;
import com.baidu.hi.net.NetManager;

public class StartupCostReport extends CommonEventReport {
    public static boolean reported = false;

    public final JSONObject content;

    public StartupCostReport(JSONObject content) {
        super("startup", NetManager.getInstance().nextLogId());
        // Content is kept by reference, not copied.
        this.content = content;
    }

    public static void report(JSONObject content) {
        if (reported) {
            return;
        }
        // The flag is set before enqueueing and never cleared here, so only the first call per
        // process sends anything.
        reported = true;
        ReportManager.getInstance().saveLog(new StartupCostReport(content));
    }

    @Override
    public JSONObject buildParams() {
        return content;
    }
}
