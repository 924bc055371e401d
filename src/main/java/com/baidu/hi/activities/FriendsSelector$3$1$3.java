/*
 * Delete-button click handler that empties the conversation search field; setText("") fires the
 * attached TextWatcher, which starts a search for the empty query.
 */
package com.baidu.hi.activities;

import android.view.View;

    class FriendsSelector$3$1$3 implements android.view.View.OnClickListener {

        FriendsSelector$3$1$3(final FriendsSelector$3$1 friendsSelector$3$1) {
            outer = friendsSelector$3$1;
        }

        @Override
        public void onClick(View v) {
            outer.outer.selector.conversationSearchText.setText("");
        }

        final FriendsSelector$3$1 outer;
    }
