/*
 * Clears the group search field; the text change reaches GroupSearchTextWatcher, which runs a
 * search for the empty string.
 */
package com.baidu.hi.activities;

import android.view.View;

class GroupSearchDeleteClickListener implements android.view.View.OnClickListener
{
    final GroupSearchAnimationListener parent;

    GroupSearchDeleteClickListener(GroupSearchAnimationListener groupsearchanimationlistener)
    {
        parent = groupsearchanimationlistener;
    }

    public void onClick(View v)
    {
        parent.parent.selector.groupSearchText.setText("");
    }
}
