/*
 * Hides the soft keyboard when a finger starts dragging the group search results, using the input
 * manager given by GroupSearchAnimationListener.
 */
package com.baidu.hi.activities;

import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;

class GroupSearchScrollListener implements android.widget.AbsListView.OnScrollListener
{
    final GroupSearchAnimationListener parent;

    final InputMethodManager inputManager;

    GroupSearchScrollListener(GroupSearchAnimationListener groupsearchanimationlistener, InputMethodManager inputmethodmanager)
    {
        parent = groupsearchanimationlistener;
        inputManager = inputmethodmanager;
    }

    /**
     * Scroll positions are ignored; only changes of scroll state matter.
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
            // The group search field's window token selects the keyboard that was opened for that
            // field.
            inputManager.hideSoftInputFromWindow(parent.parent.selector.groupSearchText.getWindowToken(), 0);
            break;
        }
    }
}
