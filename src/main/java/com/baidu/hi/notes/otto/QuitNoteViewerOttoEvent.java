/*
 * Mutable OttoEvent carrying a single int code for why the viewer is closing.
 */
package com.baidu.hi.notes.otto;

import com.baidu.hi.OttoEvent;

/**
 * 关闭笔记编辑器开关
 */

public class QuitNoteViewerOttoEvent extends OttoEvent {

    public static final int CAUSE_SAVE = 1;
    public static final int CAUSE_DELETE = 2;

    /**
     * The setter accepts any int, and an event whose setter never ran reads 0, which matches
     * neither CAUSE_SAVE nor CAUSE_DELETE.
     */
    private int quitCause;

    public int getQuitCause() {
        return quitCause;
    }

    public void setQuitCause(int cause) {
        this.quitCause = cause;
    }
}
