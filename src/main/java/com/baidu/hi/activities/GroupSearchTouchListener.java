/*
 * Closes the group search panel when the result list is pressed while the query is blank. It hides
 * the keyboard, removes the frame, shows the button, slides the page back with groupShowAm, and
 * sets the panel to "group".
 */
package com.baidu.hi.activities;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class GroupSearchTouchListener implements android.view.View.OnTouchListener
{
    final GroupSearchAnimationListener parent;

    final InputMethodManager inputManager;

    GroupSearchTouchListener(GroupSearchAnimationListener groupsearchanimationlistener, InputMethodManager inputmethodmanager)
    {
        parent = groupsearchanimationlistener;
        inputManager = inputmethodmanager;
    }

    public boolean onTouch(View v, MotionEvent ev)
    {
        // Touching the list while the search box is empty closes the search panel
        if(ev.getAction() == MotionEvent.ACTION_DOWN && parent.parent.selector.groupSearchText.getText().toString().trim().equals(""))
        {
            // Only ACTION_DOWN counts, and trim makes a query of spaces count as blank.
            inputManager.hideSoftInputFromWindow(parent.parent.selector.groupSearchText.getWindowToken(), 0);
            parent.parent.selector.mainFrame.removeView(parent.parent.selector.groupSearchFrame);
            parent.parent.selector.groupSearchButton.setVisibility(View.VISIBLE);
            parent.parent.selector.mainPage.startAnimation(parent.parent.selector.groupShowAm);
            parent.parent.selector.currentPanel = "group";
            // Returning true consumes the press so the list does not also handle it; false leaves
            // the list's normal handling in place.
            return true;
        } else
        {
            return false;
        }
    }
}
