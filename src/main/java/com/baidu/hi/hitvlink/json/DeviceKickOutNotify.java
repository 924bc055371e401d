package com.baidu.hi.hitvlink.json;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseEntity;

/**
 * Body of "device_kickout": why the device dropped this client (3: another client took it over,
 * 1: the link is to be made again).
 */
public class DeviceKickOutNotify extends BaseEntity {

    @JSONField(name = "reason")
    private Integer reason;

    public Integer getReason() {
        return reason;
    }

    public void setReason(Integer reason) {
        this.reason = reason;
    }
}
