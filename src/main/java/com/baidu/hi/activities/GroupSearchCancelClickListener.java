/*
 * Closes the group search panel. It hides the keyboard, removes the group search frame, shows the
 * button, and shrinks mainPage by groupOffset to undo the growth from GroupSearchClickListener. It
 * then plays groupShowAm to slide the page back and sets the panel to "group".
 */
package com.baidu.hi.activities;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

class GroupSearchCancelClickListener implements View.OnClickListener
{
    final GroupSearchAnimationListener parent;

    final InputMethodManager inputManager;

    GroupSearchCancelClickListener(GroupSearchAnimationListener groupsearchanimationlistener, InputMethodManager inputmethodmanager)
    {
        parent = groupsearchanimationlistener;
        inputManager = inputmethodmanager;
    }

    public void onClick(View v)
    {
        inputManager.hideSoftInputFromWindow(parent.parent.selector.groupSearchText.getWindowToken(), 0);
        parent.parent.selector.mainFrame.removeView(parent.parent.selector.groupSearchFrame);
        parent.parent.selector.groupSearchButton.setVisibility(View.VISIBLE);
        int mainHeight = parent.parent.selector.mainPage.getHeight();
        // The width comes from selectorGroup. A height of 1020 with a groupOffset of 120 gives
        // 900, truncated to int.
        android.widget.FrameLayout.LayoutParams lp = new android.widget.FrameLayout.LayoutParams(parent.parent.selector.selectorGroup.getWidth(), (int)((float)mainHeight - parent.parent.selector.groupOffset));
        parent.parent.selector.mainPage.setLayoutParams(lp);
        parent.parent.selector.mainPage.startAnimation(parent.parent.selector.groupShowAm);
        parent.parent.selector.currentPanel = "group";
    }
}
