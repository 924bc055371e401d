/*
 * Handles Back in the group search field. When the input method is not active for the field, it
 * closes the panel; when it is active, it only clears focus.
 */
package com.baidu.hi.activities;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class GroupSearchKeyListener implements android.view.View.OnKeyListener
{
    final GroupSearchAnimationListener parent;

    final InputMethodManager inputManager;

    GroupSearchKeyListener(GroupSearchAnimationListener groupsearchanimationlistener, InputMethodManager inputmethodmanager)
    {
        parent = groupsearchanimationlistener;
        inputManager = inputmethodmanager;
    }

    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
        // Back closes the search panel when the keyboard is hidden, otherwise it only drops focus
        boolean isopen = inputManager.isActive(v);
        // Requiring a repeat count of 0 skips auto-repeated events from a held key.
        if(!isopen && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            // Closing resets the list to the transparent background, removes the search frame,
            // shows the search button, and slides the page back with groupShowAm.
            parent.parent.selector.groupSearchList.setBackgroundColor(parent.parent.selector.getResources().getColor(com.baidu.hi.R.color.search_transparent_bg));
            parent.parent.selector.mainFrame.removeView(parent.parent.selector.groupSearchFrame);
            parent.parent.selector.groupSearchButton.setVisibility(View.VISIBLE);
            parent.parent.selector.mainPage.startAnimation(parent.parent.selector.groupShowAm);
        } else
        if(isopen && keyCode == KeyEvent.KEYCODE_BACK)
            parent.parent.selector.groupSearchText.clearFocus();
        // Returning false lets the key event continue to its default handling in every case.
        return false;
    }
}
