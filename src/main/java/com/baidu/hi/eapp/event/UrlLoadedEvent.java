package com.baidu.hi.eapp.event;

import app.entity.EappDetail;
import com.baidu.hi.BaseEvent;

/**
 * Carries the eapp that a url resolved to; null when none was found.
 */
public class UrlLoadedEvent extends BaseEvent {
    public EappDetail eappEntity;

    public UrlLoadedEvent(EappDetail eappEntity) {
        this.eappEntity = eappEntity;
    }
}
