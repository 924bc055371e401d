/*
 * Callback for a conversation search. It stores the loaded cursor on the selector on whatever
 * thread SearchLogic calls it from, then posts FriendsSelector$3$1$2$1$1 through runOnUIThread to
 * update the views.
 */
package com.baidu.hi.activities;

import android.database.Cursor;
import android.text.Editable;

import com.baidu.hi.HiApplication;
import com.baidu.hi.callback.CursorCallback;

    class FriendsSelector$3$1$2$1 implements CursorCallback {

        FriendsSelector$3$1$2$1(final FriendsSelector$3$1$2 friendsSelector$3$1$2, final Editable editable) {
            outer = friendsSelector$3$1$2;
            // The Editable is the field's live text, so the posted runnable sees the field's
            // contents at run time, not at search time.
            text = editable;
        }

        @Override
        public void onCursorLoaded(Cursor pcursor) {
            outer.outer.outer.selector.cursor = pcursor;
            HiApplication.getInstance().runOnUIThread(new FriendsSelector$3$1$2$1$1(this));
        }

        final FriendsSelector$3$1$2 outer;
        final Editable text;
    }
