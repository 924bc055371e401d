/*
 * Records a device joined through a QR code: its device id and an agent id, under the JSON keys
 * device_id and agent_id.
 */
package com.baidu.hi.flutter.smartdevice.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.ArHolderA;

/**
 * ConnectedWithQrCode
 *
 */
public class ConnectedWithQrCode extends ArHolderA {
    //设备id
    @JSONField(name = "device_id")
    private String deviceId;

    @JSONField(name = "agent_id")
    private long agentId;

    public long getAgentId() {
        return agentId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setAgentId(long agentId) {
        this.agentId = agentId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String toString() {
        // Quotes deviceId but not the numeric agentId.
        return "ConnectedWithQrCode{" +
                "deviceId='" + deviceId + '\'' +
                ", agentId=" + agentId +
                '}';
    }
}
