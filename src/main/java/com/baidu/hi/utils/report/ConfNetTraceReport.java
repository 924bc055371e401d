/*
 * Collects meeting network measurements (delay, loss rates, grade, media type, elapsed time, SDK
 * version) into one JSON object through chained setters and sends them as a "conf_net_trace"
 * event. The base class gets the parameters through buildParams, and report() passes the instance
 * to ReportManager.
 */
package com.baidu.hi.utils.report;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.utils.CommonEventReport;
import com.baidu.hi.utils.ReportManager;

/**
 * 会议网络延迟情况和丢包率数据上报。
 */
public class ConfNetTraceReport extends CommonEventReport {
    /**
     *  会议网络延迟。
     */
    public static final String EVENT_NAME = "conf_net_trace";

    public final JSONObject params;

    public ConfNetTraceReport() {
        // Every instance uses this same fixed log id rather than allocating one per report.
        super(EVENT_NAME, 354134686L);
        params = new JSONObject();
        // local_ip is present in every report from construction, before any setter runs.
        params.put("local_ip", "");
    }

    @Override
    public JSONObject buildParams() {
        return params;
    }

    /**
     * Each setter overwrites its key if called again and returns this for chaining.
     */
    public ConfNetTraceReport setCid(final long cid) {
        params.put("cid", cid);
        return this;
    }

    public ConfNetTraceReport setElapsedTime(final long elapsedTime) {
        params.put("elapsed_time", elapsedTime);
        return this;
    }

    public ConfNetTraceReport setMediaType(final int mediaType) {
        params.put("media_type", mediaType);
        return this;
    }

    public ConfNetTraceReport setDelay(final int delay) {
        params.put("delay", delay);
        return this;
    }

    public ConfNetTraceReport setNetGrade(final int netGrade) {
        params.put("net_grade", netGrade);
        return this;
    }

    /**
     * Loss rates are stored as float, while delay and net grade are int.
     */
    public ConfNetTraceReport setRecvLostRate(final float recvLostRate) {
        params.put("recv_lost_rate", recvLostRate);
        return this;
    }

    public ConfNetTraceReport setSdkVersion(final String sdkVersion) {
        params.put("sdk_version", sdkVersion);
        return this;
    }

    public ConfNetTraceReport setSendLostRate(final float sendLostRate) {
        params.put("send_lost_rate", sendLostRate);
        return this;
    }

    /**
     * 将数据上报。
     */
    public void report() {
        ReportManager.getInstance().reportLog(this);
    }
}
