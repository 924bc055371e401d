/*
 * Updates the group search list after a search. It picks the list background and hint visibility
 * from the shared cursor and the query text, then builds a new GroupSearchAdapter over that
 * cursor.
 */
package com.baidu.hi.activities;

import android.view.View;

import com.baidu.hi.adapter.GroupSearchAdapter;

class GroupSearchResultRunnable implements Runnable
{
    final GroupSearchCursorCallback parent;

    GroupSearchResultRunnable(GroupSearchCursorCallback groupsearchcursorcallback)
    {
        parent = groupsearchcursorcallback;
    }

    public void run()
    {
        // No cursor with non-empty text means nothing was found, so show the hint
        if(parent.parent.parent.parent.selector.cursor != null)
        {
            // A cursor was returned, so the list gets the opaque background and the no-result hint
            // is hidden.
            parent.parent.parent.parent.selector.groupSearchList.setBackgroundColor(parent.parent.parent.parent.selector.getResources().getColor(com.baidu.hi.R.color.color_background));
            parent.parent.parent.parent.selector.groupSearchHint.setVisibility(View.GONE);
        } else
        if(parent.text.toString().trim().length() > 0)
        {
            parent.parent.parent.parent.selector.groupSearchList.setBackgroundColor(parent.parent.parent.parent.selector.getResources().getColor(com.baidu.hi.R.color.color_background));
            parent.parent.parent.parent.selector.groupSearchHint.setVisibility(View.VISIBLE);
        } else
        {
            // Blank text with no cursor, such as "   ", which trims to empty, restores the
            // transparent background with no hint.
            parent.parent.parent.parent.selector.groupSearchList.setBackgroundColor(parent.parent.parent.parent.selector.getResources().getColor(com.baidu.hi.R.color.search_transparent_bg));
            parent.parent.parent.parent.selector.groupSearchHint.setVisibility(View.GONE);
        }
        // A new adapter is set on every run, even when the cursor is null.
        parent.parent.parent.parent.selector.groupSearchAdapter = new GroupSearchAdapter(parent.parent.parent.parent.selector, parent.parent.parent.parent.selector.cursor);
        parent.parent.parent.parent.selector.groupSearchList.setAdapter(parent.parent.parent.parent.selector.groupSearchAdapter);
    }
}
