/*
 * Immutable OttoEvent describing one batch of NoteDetailsEntity items: the list, a session id, a
 * begin id, and flags for whether more items exist, whether the data is local and whether the load
 * succeeded.
 */
package com.baidu.hi.notes.otto;

import com.baidu.hi.OttoEvent;
import com.baidu.hi.notes.bean.NoteDetailsEntity;

import java.util.List;

public class NotesListOtto extends OttoEvent {

    private final List<NoteDetailsEntity> old;
    private final boolean hasMore;
    private final long sessionId;
    private final long beginId;
    private final boolean localData;
    private final boolean succeeded;

    /**
     * Argument order differs from field order: hasMore comes after beginId and before localData,
     * so swapping any of the three booleans still compiles.
     */
    public NotesListOtto(List<NoteDetailsEntity> old,
                         long sessionId,
                         long beginId,
                         boolean hasMore,
                         boolean localData,
                         boolean succeeded) {
        this.old = old;
        this.sessionId = sessionId;
        this.beginId = beginId;
        this.hasMore = hasMore;
        this.localData = localData;
        this.succeeded = succeeded;
    }

    public long getBeginId() {
        return beginId;
    }

    public List<NoteDetailsEntity> getOld() {
        return old;
    }

    public long getSessionId() {
        return sessionId;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public boolean isLocalData() {
        return localData;
    }

    public boolean isSucceeded() {
        return succeeded;
    }
}
