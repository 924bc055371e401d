/*
 * Key listener on the conversation search field. When the keyboard is not active, a first back
 * press closes the search overlay: it clears the list background, removes the frame, shows the
 * search button again and slides the main page down. When the keyboard is active, back only drops
 * focus from the field.
 */
package com.baidu.hi.activities;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

    class FriendsSelector$3$1$1 implements android.view.View.OnKeyListener {

        FriendsSelector$3$1$1(final FriendsSelector$3$1 friendsSelector$3$1, final InputMethodManager inputmethodmanager) {
            outer = friendsSelector$3$1;
            inputManager = inputmethodmanager;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean isOpen;
            // isActive(v) is true while this view is the input method's current target.
            isOpen = inputManager.isActive(v);
            if (!isOpen) {
                // A repeat count of 0 ignores the auto-repeat events of a held back key.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    // 关闭搜索框
                    outer.outer.selector.conversationSearchList.setBackgroundColor(outer.outer.selector.getResources().getColor(com.baidu.hi.R.color.search_transparent_bg));
                    outer.outer.selector.mainFrame.removeView(outer.outer.selector.conversationSearchFrame);
                    outer.outer.selector.conversationSearchButton.setVisibility(View.VISIBLE);
                    // conversationShowAm is the slide-down built in FriendsSelector$3, moving the
                    // main page from minus conversationOffset back to 0.
                    outer.outer.selector.mainPage.startAnimation(outer.outer.selector.conversationShowAm);
                }
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                outer.outer.selector.conversationSearchText.clearFocus();
            }
            // Returning false leaves the key event unconsumed, so other handlers still receive
            // back.
            return false;
        }

        final FriendsSelector$3$1 outer;
        final InputMethodManager inputManager;
    }
