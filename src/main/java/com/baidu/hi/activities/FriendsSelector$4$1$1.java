/*
 * Key listener on the contact search field. When the keyboard is not active, a first back press
 * closes the contact search overlay: it clears the list background, removes contactSearchFrame,
 * shows the search button and plays contactShowAm on the main page. When the keyboard is active,
 * back only drops focus from the field.
 */
package com.baidu.hi.activities;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

    class FriendsSelector$4$1$1 implements android.view.View.OnKeyListener {

        FriendsSelector$4$1$1(final FriendsSelector$4$1 friendsSelector$4$1, final InputMethodManager inputmethodmanager) {
            parent = friendsSelector$4$1;
            inputManager = inputmethodmanager;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // isActive(v) is true while this view is the input method's current target.
            boolean isOpen = inputManager.isActive(v);
            if (!isOpen) {
                // A repeat count of 0 ignores the auto-repeat events of a held back key.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    // 关闭搜索框
                    parent.parent.selector.contactSearchList.setBackgroundColor(parent.parent.selector.getResources().getColor(com.baidu.hi.R.color.search_transparent_bg));
                    parent.parent.selector.mainFrame.removeView(parent.parent.selector.contactSearchFrame);
                    parent.parent.selector.contactSearchButton.setVisibility(View.VISIBLE);
                    parent.parent.selector.mainPage.startAnimation(parent.parent.selector.contactShowAm);
                }
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                // The overlay stays open here; only the field loses focus.
                parent.parent.selector.contactSearchText.clearFocus();
            }
            // Returning false leaves the key event unconsumed, so other handlers still receive
            // back.
            return false;
        }

        final FriendsSelector$4$1 parent;
        final InputMethodManager inputManager;
    }
