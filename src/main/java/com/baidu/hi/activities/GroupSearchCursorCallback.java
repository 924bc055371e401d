/*
 * Receives the cursor from a group search and stores it in the selector's shared cursor field. It
 * then posts a GroupSearchResultRunnable, which reads that field and this callback's text.
 */
package com.baidu.hi.activities;

import android.database.Cursor;
import android.text.Editable;

import com.baidu.hi.HiApplication;
import com.baidu.hi.search.CursorCallback;

class GroupSearchCursorCallback implements CursorCallback
{
    final GroupSearchTextWatcher parent;

    final Editable text;

    GroupSearchCursorCallback(GroupSearchTextWatcher groupsearchtextwatcher, Editable editable)
    {
        parent = groupsearchtextwatcher;
        // This keeps the Editable reference itself, not a copy of its text.
        text = editable;
    }

    @Override
    public void onCursorLoaded(Cursor cursor)
    {
        parent.parent.parent.selector.cursor = cursor;
        HiApplication.getInstance().runOnUIThread(new GroupSearchResultRunnable(this));
    }
}
