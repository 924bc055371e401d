package com.baidu.hi.utils.report;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.utils.CommonEventReport;

import newhome.ReportDispatcher;
import newhome.TimeProvider;

public class StartupCostReport extends CommonEventReport {
    public static boolean reported = false;

    public final JSONObject content;

    public StartupCostReport(JSONObject content) {
        super("startup", TimeProvider.now());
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
        ReportDispatcher.getInstance().enqueue(new StartupCostReport(content));
    }

    @Override
    public JSONObject buildParams() {
        return content;
    }
}
