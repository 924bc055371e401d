/*
 * Forwards a tap on a group search result to the selector's onGroupSearchItemCilck, passing the
 * row view.
 */
package com.baidu.hi.activities;

import android.view.View;
import android.widget.AdapterView;

class GroupSearchItemClickListener implements android.widget.AdapterView.OnItemClickListener
{
    final GroupSearchAnimationListener parent;

    GroupSearchItemClickListener(GroupSearchAnimationListener groupsearchanimationlistener)
    {
        parent = groupsearchanimationlistener;
    }

    /**
     * The name parent1 keeps the field named parent visible; position and id go unused.
     */
    public void onItemClick(AdapterView<?> parent1, View view, int position, long id)
    {
        parent.parent.selector.onGroupSearchItemCilck(view);
    }
}
