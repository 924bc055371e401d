package com.baidu.hi.eapp.event;

import com.baidu.hi.BaseEvent;
import com.baidu.hi.entity.PicMethodEntity;
import java.util.List;

/**
 * Carries the upload entities whose status changed.
 */
public class PicJsUploadStatusChangeEvent extends BaseEvent {
    private List<PicMethodEntity> entities;

    public PicJsUploadStatusChangeEvent(List<PicMethodEntity> entities) {
        this.entities = entities;
    }

    public List<PicMethodEntity> getEntities() {
        return entities;
    }
}
