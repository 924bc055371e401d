/*
 * Measures how long a group member list takes to load. Construction records the gid and start
 * time, setGroupSize records the size, and finish stamps the end time and submits a
 * "group_list_cost" event with all four values.
 */
package com.baidu.hi.utils.report;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.utils.CommonEventReport;
import com.baidu.hi.utils.ReportManager;

public class GroupMembersReport extends CommonEventReport {
    public final long gid;
    public final long startTime;
    public long endTime;
    public int groupSize;

    public GroupMembersReport(long gid) {
        super("group_list_cost", NetManager.getInstance().nextLogId());
        this.gid = gid;
        // The start is wall-clock milliseconds taken at construction, so create the report when
        // loading begins and pass finish a value from the same clock.
        startTime = System.currentTimeMillis();
    }

    @Override
    public JSONObject buildParams() {
        JSONObject params = new JSONObject();
        params.put("start", startTime);
        params.put("end", endTime);
        params.put("group_size", groupSize);
        params.put("gid", gid);

        return params;
    }

    /**
     * Submits at once; each call reports with the end time it is given.
     */
    public void finish(long endTime) {
        this.endTime = endTime;
        report();
    }

    public void setGroupSize(int groupSize) {
        // Zero or negative sizes are ignored and the earlier value is kept; it starts at 0.
        if (groupSize > 0) {
            this.groupSize = groupSize;
        }
    }

    public final void report() {
        ReportManager.getInstance().reportLog(this);
    }
}
