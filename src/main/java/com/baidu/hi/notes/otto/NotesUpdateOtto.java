/*
 * Immutable OttoEvent wrapping one NoteDetailsEntity, fixed at construction and returned as the
 * same reference by getEntity.
 */
package com.baidu.hi.notes.otto;

import com.baidu.hi.OttoEvent;
import com.baidu.hi.notes.bean.NoteDetailsEntity;

public class NotesUpdateOtto  extends OttoEvent{

    private final NoteDetailsEntity entity;

    public NotesUpdateOtto(NoteDetailsEntity entity) {
        this.entity = entity;
    }

    public NoteDetailsEntity getEntity() {
        return entity;
    }
}
