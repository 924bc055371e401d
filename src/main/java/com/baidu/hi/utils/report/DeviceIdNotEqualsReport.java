package com.baidu.hi.utils.report;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.utils.CommonEventReport;

import com.baidu.hi.utils.ReportManager;
import com.baidu.hi.net.NetManager;

/**
 * 设备指纹变动上报
 */
public class DeviceIdNotEqualsReport extends CommonEventReport {
    public static final String EVENT_NAME = "device_id_not_equals_report";

    public final JSONObject content = new JSONObject();

    public DeviceIdNotEqualsReport(String eventName, long occuredAt) {
        super(eventName, occuredAt);
    }

    /**
     * Uses the fixed event name and the current time. Call the setters before report.
     */
    public static DeviceIdNotEqualsReport create() {
        return new DeviceIdNotEqualsReport(EVENT_NAME, NetManager.getInstance().nextLogId());
    }

    @Override
    public JSONObject buildParams() {
        return content;
    }

    /**
     * The current id and digest and the login-bound pair go under four distinct keys. Each call
     * overwrites only its own key.
     */
    public DeviceIdNotEqualsReport setDeviceId(String deviceId) {
        content.put("device_id", deviceId);
        return this;
    }

    public DeviceIdNotEqualsReport setDeviceMd5(String md5) {
        content.put("device_md5", md5);
        return this;
    }

    public DeviceIdNotEqualsReport setLoginBindDeviceId(String loginBindDeviceId) {
        content.put("login_bind_device_id", loginBindDeviceId);
        return this;
    }

    public DeviceIdNotEqualsReport setLoginBindDeviceMd5(String loginBindDeviceMd5) {
        content.put("login_bind_device_md5", loginBindDeviceMd5);
        return this;
    }

    /**
     * Dispatches on every call, with no check that any key was set.
     */
    public void report() {
        ReportManager.getInstance().reportLog(this);
    }
}
