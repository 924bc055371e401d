/*
 * Event object carrying one NoteDetailsEntity, set at construction and read back through
 * getEntity.
 */
package app.notes2;

import com.baidu.hi.OttoEvent;
import com.baidu.hi.notes.bean.NoteDetailsEntity;

public class NoteDetailsHolder extends OttoEvent {
    private final NoteDetailsEntity entity;
    public NoteDetailsHolder(NoteDetailsEntity entity) {
        this.entity = entity;
    }

    public NoteDetailsEntity getEntity() {
        return entity;
    }
}
