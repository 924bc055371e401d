/*
 * Builds a "read_full_text" event stamped with the current time, carrying a url and an int code,
 * and sends it to ReportDispatcher. buildParams supplies that pair as the event's payload.
 */
package com.baidu.hi.readfulltext;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.utils.CommonEventReport;

import newhome.ReportDispatcher;
import newhome.TimeProvider;

public class ReadFullTextReport extends CommonEventReport {

    public final String url;
    public final int msg;

    public ReadFullTextReport(String url, int msg) {
        super("read_full_text", TimeProvider.now());
        this.url = url;
        this.msg = msg;
    }

    public static void report(String url, int msg) {
        ReportDispatcher.getInstance().dispatch(new ReadFullTextReport(url, msg));
    }

    @Override
    public JSONObject buildParams() {
        JSONObject obj = new JSONObject();
        // Null url is put as-is; the payload keys match the field names.
        obj.put("url", url);
        obj.put("msg", msg);
        return obj;
    }
}
