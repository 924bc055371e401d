/*
 * Wraps a single int id in an immutable OttoEvent; the value is fixed once in the constructor and
 * never changes.
 */
package com.baidu.hi.notes.otto;

import com.baidu.hi.OttoEvent;

/**
 * 删除笔记事件
 */
public class DeleteNotesOtto extends OttoEvent {

    private final int id;

    public DeleteNotesOtto(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

}
