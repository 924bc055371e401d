/*
 * Handles a tap on one chip in the selected-friends strip: it removes the chip from the strip,
 * hides it, unchecks the matching list checkbox and drops its key from the static shared
 * selection.
 */
package com.baidu.hi.activities;

import android.view.View;
import android.widget.CheckBox;

 class FriendsSelector$8
    implements View.OnClickListener
{
    final FriendsSelector selector;
    final CheckBox checkBox;
    final String key;

     FriendsSelector$8(FriendsSelector selector, CheckBox checkBox, String key)
    {
        this.selector = selector;
        this.checkBox = checkBox;
        this.key = key;
    }

    @Override
    public void onClick(View view)
    {
        selector.selectorTo.removeView(view);
        view.setVisibility(View.GONE);
        checkBox.setChecked(false);
        FriendsSelector.selectedFriends.remove(key);
        // Scrolls the strip to its right end once the chip is gone.
        selector.selectorToScroll.fullScroll(View.FOCUS_RIGHT);
    }
}
