/*
 * Describes a "video_call_nouser_stream" common event with event id 0. It carries the call id, a
 * timestamp and a user name as its params, and report hands it to ReportManager.
 */
package com.baidu.hi.utils.report;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.utils.CommonEventReport;
import com.baidu.hi.utils.ReportManager;

public class VideoCallNoUserStream extends CommonEventReport {

    public static final String EVENT_NAME = "video_call_nouser_stream";

    public String username;

    public long cid;

    public long timestamp;

    public VideoCallNoUserStream(long cid, long timestamp, String username) {
        super(EVENT_NAME, 0L);

        this.cid = cid;
        this.timestamp = timestamp;
        this.username = username;
    }

    @Override
    public JSONObject buildParams() {
        JSONObject param = new JSONObject();
        param.put("cid", cid);
        param.put("timestamp", timestamp);
        param.put("username", username);
        return param;
    }

    /**
     * Leaves cid and timestamp at 0 and username null. buildParams still writes all three keys.
     */
    public VideoCallNoUserStream(String eventName, long eventId) {
        super(eventName, eventId);
    }

    public void report() {
        ReportManager.getInstance().reportLog(this);
    }

}
