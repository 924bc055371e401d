/*
 * Carries the id of a deleted note directory as an immutable OttoEvent payload for subscribers.
 */
package com.baidu.hi.notes.otto;

import com.baidu.hi.OttoEvent;

public class DeleteNoteDirOtto extends OttoEvent {

    private final long noteDirId;

    public DeleteNoteDirOtto(long noteDirId) {
        this.noteDirId = noteDirId;
    }

    public long getNoteDirId() {
        return noteDirId;
    }
}
