/*
 * Callback for a contact search that forwards the loaded cursor to FriendsSelector$4$1$2$1$1
 * through runOnUIThread. Unlike the conversation callback, it does not write selector.cursor
 * itself; the runnable stores the cursor on the UI thread.
 */
package com.baidu.hi.activities;

import android.database.Cursor;
import android.text.Editable;

import com.baidu.hi.HiApplication;
import com.baidu.hi.callback.CursorCallback;

    class FriendsSelector$4$1$2$1 implements CursorCallback {

        FriendsSelector$4$1$2$1(final FriendsSelector$4$1$2 friendsSelector$4$1$2, final Editable editable) {
            outer = friendsSelector$4$1$2;
            // The Editable is the field's live text, so the runnable tests the field's contents at
            // run time.
            text = editable;
        }

        @Override
        public void onCursorLoaded(Cursor cursor) {
            HiApplication.getInstance().runOnUIThread(new FriendsSelector$4$1$2$1$1(this, cursor));
        }

        final FriendsSelector$4$1$2 outer;
        final Editable text;
    }
