/*
 * Starts a group search on every edit of the group search field. It also clears the list
 * background when typing begins from an empty field.
 */
package com.baidu.hi.activities;

import android.text.Editable;
import android.text.TextWatcher;

import com.baidu.hi.logic.GroupLogic;

class GroupSearchTextWatcher implements TextWatcher
{
    final GroupSearchAnimationListener parent;

    GroupSearchTextWatcher(GroupSearchAnimationListener groupsearchanimationlistener)
    {
        parent = groupsearchanimationlistener;
    }

    public void afterTextChanged(Editable s)
    {
        parent.parent.selector.enableGroupDeleteBt();
        // The query is sent as typed, including empty text; the callback keeps s for the later
        // blank check.
        GroupLogic.getInstance().searchGroups(s.toString(), new GroupSearchCursorCallback(this, s));
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
        // A length of 0 here means the field was empty before this change.
        if(s.length() == 0)
            parent.parent.selector.groupSearchList.setBackgroundColor(parent.parent.selector.getResources().getColor(com.baidu.hi.R.color.search_transparent_bg));
    }

    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }
}
