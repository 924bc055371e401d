/*
 * Builds the parameters for a close-event report: the constructor passes an event name and a
 * numeric id to the base class, and buildParams reports a fixed page code of 1.
 */
package com.baidu.hi.utils.report;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.utils.CommonEventReport;

/**
 * 关闭弹窗上报数据<br />
 * 记录好页面的code值
 *
 */

public class DialogCloseReport extends CommonEventReport {
    private int pageCode = 1;

    public DialogCloseReport() {
        super("loadpage_close", 354134687L);
    }

    @Override
    public JSONObject buildParams() {
        JSONObject result = new JSONObject();
        result.put("page_code", pageCode);
        return result;
    }
}
