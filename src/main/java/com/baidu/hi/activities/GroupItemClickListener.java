/*
 * Forwards a tap on a group list row to the selector's onGroupItemClick, passing the row view and
 * ignoring position and id.
 */
package com.baidu.hi.activities;

import android.view.View;
import android.widget.AdapterView;

class GroupItemClickListener implements android.widget.AdapterView.OnItemClickListener
{
    final FriendsSelector selector;

    GroupItemClickListener(FriendsSelector friendsselector)
    {
        selector = friendsselector;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        selector.onGroupItemClick(view);
    }
}
