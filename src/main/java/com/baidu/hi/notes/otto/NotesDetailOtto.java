/*
 * Immutable OttoEvent carrying one String, named entity, fixed when the event is constructed.
 */
package com.baidu.hi.notes.otto;

import com.baidu.hi.OttoEvent;

public class NotesDetailOtto extends OttoEvent {

    private final String entity;

    public NotesDetailOtto(String entity) {
        this.entity = entity;
    }

    public String getEntity() {
        return entity;
    }

}
