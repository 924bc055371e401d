/*
 * Cancel-button click handler for the conversation search overlay. It hides the keyboard, removes
 * the overlay frame, shows the search button, shrinks mainPage back by conversationOffset, slides
 * the page down and sets currentPanel back to "conversation".
 */
package com.baidu.hi.activities;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

    class FriendsSelector$3$1$4 implements android.view.View.OnClickListener {

        FriendsSelector$3$1$4(final FriendsSelector$3$1 friendsSelector$3$1, final InputMethodManager inputmethodmanager) {
            outer = friendsSelector$3$1;
            inputManager = inputmethodmanager;
        }

        @Override
        public void onClick(View v) {
            int mainPageHeight;
            FrameLayout.LayoutParams layoutParams;
            // 隐藏软键盘
            inputManager.hideSoftInputFromWindow(outer.outer.selector.conversationSearchText.getWindowToken(), 0);
            outer.outer.selector.mainFrame.removeView(outer.outer.selector.conversationSearchFrame);
            outer.outer.selector.conversationSearchButton.setVisibility(View.VISIBLE);
            // FriendsSelector$3 made mainPage taller by conversationOffset. Subtracting the offset
            // restores the earlier height: for example, 920 minus 120 gives 800.
            mainPageHeight = outer.outer.selector.mainPage.getHeight();
            layoutParams = new FrameLayout.LayoutParams(
                    outer.outer.selector.selectorConversation.getWidth(), (int) (mainPageHeight - outer.outer.selector.conversationOffset));
            outer.outer.selector.mainPage.setLayoutParams(layoutParams);
            outer.outer.selector.mainPage.startAnimation(outer.outer.selector.conversationShowAm);
            // This undoes the "conversationSearchButton" value that FriendsSelector$3 stored when
            // the search opened.
            outer.outer.selector.currentPanel = "conversation";
        }

        final FriendsSelector$3$1 outer;
        final InputMethodManager inputManager;
    }
