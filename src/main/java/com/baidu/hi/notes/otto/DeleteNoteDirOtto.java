package com.baidu.hi.notes.otto;

import com.baidu.hi.ArHolderB;

/**
 * Event carrying the id of a note directory to delete; the id is fixed at construction.
 */
public class DeleteNoteDirOtto extends ArHolderB {

    private final long noteDirId;

    public DeleteNoteDirOtto(long noteDirId) {
        this.noteDirId = noteDirId;
    }

    public long getNoteDirId() {
        return noteDirId;
    }
}
