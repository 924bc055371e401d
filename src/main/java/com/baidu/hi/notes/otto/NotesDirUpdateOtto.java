package com.baidu.hi.notes.otto;

import com.baidu.hi.ArHolderB;
import com.baidu.hi.notes.bean.NotesDirEntity;

public class NotesDirUpdateOtto  extends ArHolderB{

    private final NotesDirEntity entity;

    /**
     * Carries one updated directory entity, set once at construction.
     */
    public NotesDirUpdateOtto(NotesDirEntity entity) {
        this.entity = entity;
    }

    public NotesDirEntity getEntity() {
        return entity;
    }


}
