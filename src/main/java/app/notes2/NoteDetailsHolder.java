package app.notes2;

import com.baidu.hi.ArHolderB;
import com.baidu.hi.notes.bean.NoteDetailsEntity;

/**
 * Holds the entity given at construction; the reference is never replaced.
 */
public class NoteDetailsHolder extends ArHolderB {
    private final NoteDetailsEntity entity;
    public NoteDetailsHolder(NoteDetailsEntity entity) {
        this.entity = entity;
    }

    public NoteDetailsEntity getEntity() {
        return entity;
    }
}
