/*
 * Mutable OttoEvent holding an EditorSettings reference; the field stays null until
 * setEditorSettings is called, so getEditorSettings may return null.
 */
package com.baidu.hi.notes.otto;

import com.baidu.hi.OttoEvent;
import com.baidu.hi.notes.bean.EditorSettings;

public class EditorSettingsOtto  extends OttoEvent{

    private EditorSettings mEditorSettings;

    public EditorSettings getEditorSettings() {
        return mEditorSettings;
    }

    public void setEditorSettings(EditorSettings settings) {
        this.mEditorSettings = settings;
    }
}
