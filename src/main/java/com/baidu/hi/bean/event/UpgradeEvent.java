/*
 * Immutable event carrying one upgrade status from the nested StatusEnum; the constructor does not
 * reject null.
 */
package com.baidu.hi.bean.event;

import com.baidu.hi.OttoEvent;

/**
 * 升级状态事件
 */
public class UpgradeEvent extends OttoEvent {

    public final StatusEnum status;

    public UpgradeEvent(StatusEnum status) {
        this.status = status;
    }

    public enum StatusEnum {
        Default,
        Update,
        Downloading,
        Fail,
        StopByUser,
        SignError,
        SUCCESS
    }
}
