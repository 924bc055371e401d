/*
 * Holds the chosen activities and selection so the dialog's buttons can act on them.
 */
package com.baidu.hi.notes.logic;

import android.app.Activity;
import android.util.SparseArray;
import android.widget.EditText;

import com.baidu.hi.utils.ShareDispatcher;

/**
 * Share dialog listener for ShareNoteSelectCallback. The right button sends the dialog's text to
 * the selected chats.
 */
public class ShareNoteInputCallback implements ShareDispatcher.ShareListener {
    public final ShareNoteSelectCallback owner;
    public final Activity[] activities;
    public final SparseArray selection;

    public ShareNoteInputCallback(ShareNoteSelectCallback owner, Activity[] activities, SparseArray selection) {
        this.owner = owner;
        this.activities = activities;
        this.selection = selection;
    }

    /**
     * The left button takes no action and returns true.
     */
    @Override
    public boolean onLeftClick() {
        return true;
    }

    /**
     * Passes the owner's activity with the chosen activities and selection, but not the note
     * itself; the dialog gets forwardChatsWithText's result.
     */
    @Override
    public boolean onRightClick(EditText et) {
        return owner.notesLogic.forwardChatsWithText(owner.activity, activities, selection, et);
    }
}
