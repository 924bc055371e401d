package com.baidu.hi.activities;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Closes the contact search panel when the result list is touched while the query is empty or
 * blank, and restores the page size.
 */
class ContactSearchTouchListener implements android.view.View.OnTouchListener
{
    final ContactSearchAnimationListener parent;

    final InputMethodManager inputManager;

    ContactSearchTouchListener(ContactSearchAnimationListener contactsearchanimationlistener, InputMethodManager inputmethodmanager)
    {
        parent = contactsearchanimationlistener;
        inputManager = inputmethodmanager;
    }

    public boolean onTouch(View v, MotionEvent ev)
    {
        // Touching the list while the search box is empty closes the search panel
        if(ev.getAction() == MotionEvent.ACTION_DOWN && parent.parent.selector.contactSearchText.getText().toString().trim().equals(""))
        {
            inputManager.hideSoftInputFromWindow(parent.parent.selector.contactSearchText.getWindowToken(), 0);
            parent.parent.selector.mainFrame.removeView(parent.parent.selector.contactSearchFrame);
            parent.parent.selector.contactSearchButton.setVisibility(View.VISIBLE);
            // Undoes the growth made on open, as the cancel button does.
            int mainHeight = parent.parent.selector.mainPage.getHeight();
            android.widget.FrameLayout.LayoutParams lp = new android.widget.FrameLayout.LayoutParams(parent.parent.selector.selectorContact.getWidth(), (int)((float)mainHeight - parent.parent.selector.contactOffset));
            parent.parent.selector.mainPage.setLayoutParams(lp);
            parent.parent.selector.mainPage.startAnimation(parent.parent.selector.contactShowAm);
            parent.parent.selector.currentPanel = "contact";
            // Returning true consumes the ACTION_DOWN (action 0), so this touch never becomes a
            // list click.
            return true;
        } else
        {
            // Other actions, or a non-blank query, fall through to the list's normal touch
            // handling.
            return false;
        }
    }
}
