/*
 * Forwards a tap on a contact search result to the selector's onFriendSearchItemClick, passing
 * only the row view.
 */
package com.baidu.hi.activities;

import android.view.View;
import android.widget.AdapterView;

class ContactSearchItemClickListener implements android.widget.AdapterView.OnItemClickListener
{
    final ContactSearchAnimationListener parent;

    ContactSearchItemClickListener(ContactSearchAnimationListener contactsearchanimationlistener)
    {
        parent = contactsearchanimationlistener;
    }

    /**
     * Position and id go unused; the name parent1 avoids hiding the parent field.
     */
    public void onItemClick(AdapterView<?> parent1, View view, int position, long id)
    {
        parent.parent.selector.onFriendSearchItemClick(view);
    }
}
