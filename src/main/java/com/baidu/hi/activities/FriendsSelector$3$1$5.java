/*
 * Scroll listener on the conversation search results that hides the keyboard as soon as the user
 * starts dragging the list.
 */
package com.baidu.hi.activities;

import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;

    class FriendsSelector$3$1$5 implements android.widget.AbsListView.OnScrollListener {

        FriendsSelector$3$1$5(final FriendsSelector$3$1 friendsSelector$3$1, final InputMethodManager inputmethodmanager) {
            outer = friendsSelector$3$1;
            inputManager = inputmethodmanager;
        }

        /**
         * Per-frame scroll positions are not needed; only state changes matter.
         */
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }

        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            // Only SCROLL_STATE_TOUCH_SCROLL reacts; the idle and fling states fall through and do
            // nothing.
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: {
                    inputManager.hideSoftInputFromWindow(outer.outer.selector.conversationSearchText.getWindowToken(), 0);
                    break;
                }
            }
        }

        final FriendsSelector$3$1 outer;
        final InputMethodManager inputManager;
    }
