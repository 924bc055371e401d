/*
 * Event wrapper carrying one DeviceEventEntity, set after construction with setEntity; getEntity
 * returns null until then.
 */
package com.baidu.hi.hitvlink.event;

import com.baidu.hi.BaseEvent;

import app.meeting.state.DeviceEventEntity;

public class HiTvDeviceEventResult extends BaseEvent {

    private DeviceEventEntity entity;

    public DeviceEventEntity getEntity() {
        return entity;
    }

    public void setEntity(DeviceEventEntity entity) {
        this.entity = entity;
    }
}
