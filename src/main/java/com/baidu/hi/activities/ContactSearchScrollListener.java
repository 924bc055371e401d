/*
 * Hides the soft keyboard when the user starts dragging the contact search results, using the
 * input manager given by ContactSearchAnimationListener.
 */
package com.baidu.hi.activities;

import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;

class ContactSearchScrollListener implements android.widget.AbsListView.OnScrollListener
{
    final ContactSearchAnimationListener parent;

    final InputMethodManager inputManager;

    ContactSearchScrollListener(ContactSearchAnimationListener contactsearchanimationlistener, InputMethodManager inputmethodmanager)
    {
        parent = contactsearchanimationlistener;
        inputManager = inputmethodmanager;
    }

    /**
     * Scroll positions are ignored here; only changes of scroll state matter.
     */
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
    }

    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        switch(scrollState)
        {
        // A finger drag. Fling and idle states leave the keyboard alone.
        case SCROLL_STATE_TOUCH_SCROLL:
            // The window token comes from the search text field, so this hides the keyboard that
            // was opened for it.
            inputManager.hideSoftInputFromWindow(parent.parent.selector.contactSearchText.getWindowToken(), 0);
            break;
        }
    }
}
