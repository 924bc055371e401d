/*
 * Immutable OttoEvent wrapping a single NotesDirListEntity; the reference is set in the
 * constructor and handed back unchanged by getDirListEntity.
 */
package com.baidu.hi.notes.otto;

import com.baidu.hi.OttoEvent;
import com.baidu.hi.notes.bean.NotesDirListEntity;

public class NotesDirListOtto extends OttoEvent {

    private final NotesDirListEntity dirListEntity;

    public NotesDirListOtto(NotesDirListEntity dirListEntity) {
        this.dirListEntity = dirListEntity;
    }

    public NotesDirListEntity getDirListEntity() {
        return dirListEntity;
    }

}
