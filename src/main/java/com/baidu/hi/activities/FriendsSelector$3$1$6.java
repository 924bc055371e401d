/*
 * Touch listener on the conversation search list. A touch-down while the query is blank closes the
 * search overlay, just as back does, and consumes the event. Any other touch, or any touch while
 * there is text, is left to the list.
 */
package com.baidu.hi.activities;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

    class FriendsSelector$3$1$6 implements android.view.View.OnTouchListener {

        FriendsSelector$3$1$6(final FriendsSelector$3$1 friendsSelector$3$1, final InputMethodManager inputmethodmanager) {
            outer = friendsSelector$3$1;
            inputManager = inputmethodmanager;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            boolean result;
            int action = event.getAction();
            // Only ACTION_DOWN is examined; move and up events return false so the list handles
            // them.
            if (action != MotionEvent.ACTION_DOWN) {
                result = false;
            } else if (outer.outer.selector.conversationSearchText.getText().toString().trim().equals("")) {
                inputManager.hideSoftInputFromWindow(outer.outer.selector.conversationSearchText.getWindowToken(), 0);
                outer.outer.selector.mainFrame.removeView(outer.outer.selector.conversationSearchFrame);
                outer.outer.selector.conversationSearchButton.setVisibility(View.VISIBLE);
                outer.outer.selector.mainPage.startAnimation(outer.outer.selector.conversationShowAm);
                outer.outer.selector.currentPanel = "conversation";
                // Consuming the down event stops the list from starting a click or scroll on a
                // view that is being removed.
                result = true;
            } else {
                // With a non-blank query the touch passes through, so results can be scrolled and
                // clicked.
                result = false;
            }
            return result;
        }

        final FriendsSelector$3$1 outer;
        final InputMethodManager inputManager;
    }
