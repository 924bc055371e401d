package com.baidu.hi.notes.logic;

import android.app.Activity;
import android.util.SparseArray;
import android.widget.EditText;

import com.baidu.hi.utils.ShareDispatcher;

/**
 * Dialog listener for ForwardNoteSelectCallback. The right button forwards the owner's note
 * itself, plus the typed text, to the selected chats.
 */
public class ForwardNoteInputCallback implements ShareDispatcher.ShareListener {
    public final ForwardNoteSelectCallback owner;
    public final Activity[] activities;
    public final SparseArray selection;

    public ForwardNoteInputCallback(ForwardNoteSelectCallback owner, Activity[] activities, SparseArray selection) {
        this.owner = owner;
        this.activities = activities;
        this.selection = selection;
    }
    @Override
    public boolean onLeftClick() {
        return true;
    }

    @Override
    public boolean onRightClick(EditText et) {
        return owner.notesLogic.forwardNoteToChats(owner.activity, activities, et, selection, owner.note);
    }
}
