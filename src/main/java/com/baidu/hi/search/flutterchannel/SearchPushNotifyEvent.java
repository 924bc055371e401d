/*
 * Event that wraps a MixerSearchJsonEntity so bus subscribers can receive it.
 */
package com.baidu.hi.search.flutterchannel;

import com.baidu.hi.BaseEvent;
import com.baidu.hi.search.entity.json.MixerSearchJsonEntity;

public class SearchPushNotifyEvent extends BaseEvent {
    /**
     * Stored as given, with no copy or null check, and returned unchanged by getEntity.
     */
    private MixerSearchJsonEntity entity;

    public SearchPushNotifyEvent(MixerSearchJsonEntity entity) {
        this.entity = entity;
    }

    public MixerSearchJsonEntity getEntity() {
        return entity;
    }
}
