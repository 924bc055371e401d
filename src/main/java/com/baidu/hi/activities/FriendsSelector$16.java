/*
 * Click handler that empties the shared selectedFriends map and then calls initConversation, so
 * that panel is rebuilt with nothing selected.
 */
package com.baidu.hi.activities;

import android.view.View;

    class FriendsSelector$16 implements android.view.View.OnClickListener {

        FriendsSelector$16(final FriendsSelector fs) {
            selector = fs;
        }

        @Override
        public void onClick(View v) {
            FriendsSelector.selectedFriends.clear();
            selector.initConversation();
        }

        final FriendsSelector selector;
    }
