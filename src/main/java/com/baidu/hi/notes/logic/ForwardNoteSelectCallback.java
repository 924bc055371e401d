/*
 * Once chats are picked in SelectActivity, opens the note share dialog for note. The dialog gets a
 * ForwardNoteInputCallback holding this object, the chosen activities and the selection.
 */
package com.baidu.hi.notes.logic;

import android.app.Activity;
import android.os.Parcel;
import android.util.SparseArray;

import com.baidu.hi.activities.SelectActivity;
import com.baidu.hi.notes.bean.NoteDetailsEntity;
import com.baidu.hi.share.SelectCallback;
import com.baidu.hi.utils.ShareMultiActionReportUtil;
import com.baidu.hi.utils.ShareDispatcher;

import java.util.List;

/**
 * Same as ShareNoteSelectCallback, except the dialog's right button forwards the note through
 * ForwardNoteInputCallback instead of forwardChatsWithText.
 */
class ForwardNoteSelectCallback implements SelectCallback<Long> {
    public final NotesLogic notesLogic;
    public final SelectActivity activity;
    public final NoteDetailsEntity note;

    public ForwardNoteSelectCallback(NotesLogic notesLogic, SelectActivity activity, NoteDetailsEntity note) {
        this.notesLogic = notesLogic;
        this.activity = activity;
        this.note = note;
    }

    @Override
    public void onSelectFinish(Activity[] objects, SparseArray<List<Long>> selection) {

        // Sets the shared report operation type before the dialog opens, using the same value as
        // the share flow.
        ShareMultiActionReportUtil.operateType = 3;
        ShareDispatcher.getInstance().showNoteShareDialog(activity, note, objects, selection, new ForwardNoteInputCallback(this, objects, selection));

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing, so notesLogic, activity and note are not carried in a parcel.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    }
}
