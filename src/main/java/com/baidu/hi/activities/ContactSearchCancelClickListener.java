/*
 * Closes the contact search panel. It hides the keyboard, removes the search frame, shows the
 * search button again, shrinks mainPage back by contactOffset, plays contactShowAm to slide the
 * page down, and marks the panel as "contact".
 */
package com.baidu.hi.activities;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

class ContactSearchCancelClickListener implements View.OnClickListener
{
    final ContactSearchAnimationListener parent;

    final InputMethodManager inputManager;

    ContactSearchCancelClickListener(ContactSearchAnimationListener contactsearchanimationlistener, InputMethodManager inputmethodmanager)
    {
        parent = contactsearchanimationlistener;
        inputManager = inputmethodmanager;
    }

    public void onClick(View v)
    {
        inputManager.hideSoftInputFromWindow(parent.parent.selector.contactSearchText.getWindowToken(), 0);
        parent.parent.selector.mainFrame.removeView(parent.parent.selector.contactSearchFrame);
        parent.parent.selector.contactSearchButton.setVisibility(View.VISIBLE);
        int mainHeight = parent.parent.selector.mainPage.getHeight();
        // Reverses the growth made on open: with a height of 1020 and an offset of 120, the page
        // returns to 900. The float result is truncated to int.
        android.widget.FrameLayout.LayoutParams lp = new android.widget.FrameLayout.LayoutParams(parent.parent.selector.selectorContact.getWidth(), (int)((float)mainHeight - parent.parent.selector.contactOffset));
        parent.parent.selector.mainPage.setLayoutParams(lp);
        parent.parent.selector.mainPage.startAnimation(parent.parent.selector.contactShowAm);
        parent.parent.selector.currentPanel = "contact";
    }
}
