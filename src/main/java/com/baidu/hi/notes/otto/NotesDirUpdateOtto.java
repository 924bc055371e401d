/*
 * Immutable OttoEvent holding one NotesDirEntity, stored at construction and returned as the same
 * reference by getEntity.
 */
package com.baidu.hi.notes.otto;

import com.baidu.hi.OttoEvent;
import com.baidu.hi.notes.bean.NotesDirEntity;

public class NotesDirUpdateOtto  extends OttoEvent{

    private final NotesDirEntity entity;

    public NotesDirUpdateOtto(NotesDirEntity entity) {
        this.entity = entity;
    }

    public NotesDirEntity getEntity() {
        return entity;
    }


}
