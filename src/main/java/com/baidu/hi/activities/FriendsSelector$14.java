/*
 * Click handler that empties the shared selectedFriends map and then calls initContact, so the
 * contact panel is rebuilt with nothing selected.
 */
package com.baidu.hi.activities;

import android.view.View;

    class FriendsSelector$14 implements android.view.View.OnClickListener {

        FriendsSelector$14(final FriendsSelector fs) {
            selector = fs;
        }

        @Override
        public void onClick(View v) {
            FriendsSelector.selectedFriends.clear();
            selector.initContact();
        }

        final FriendsSelector selector;
    }
