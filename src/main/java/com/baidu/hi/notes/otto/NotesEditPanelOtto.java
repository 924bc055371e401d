/*
 * Immutable OttoEvent pairing a show flag with a list of EditorOptionEntity values. The
 * constructor takes the flag first and the list second, storing both as given with no copy or null
 * check.
 */
package com.baidu.hi.notes.otto;

import com.baidu.hi.OttoEvent;
import com.baidu.hi.webapp.core.webview.kuedit.EditorOptionEntity;

import java.util.List;

public class NotesEditPanelOtto extends OttoEvent {

    private final List<EditorOptionEntity> entityList;
    private final boolean isShow;

    public NotesEditPanelOtto(boolean isShow, List<EditorOptionEntity> entityList) {
        this.isShow = isShow;
        this.entityList = entityList;
    }

    public List<EditorOptionEntity> getEntityList() {
        return entityList;
    }

    public boolean isShow() {
        return isShow;
    }
}
