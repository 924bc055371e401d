/*
 * Delete-button click handler that empties the contact search field; setText("") fires the
 * attached TextWatcher, which searches for the empty query.
 */
package com.baidu.hi.activities;

import android.view.View;

    class FriendsSelector$4$1$3 implements android.view.View.OnClickListener {

        FriendsSelector$4$1$3(final FriendsSelector$4$1 friendsSelector$4$1) {
            outer = friendsSelector$4$1;
        }

        @Override
        public void onClick(View v) {
            outer.parent.selector.contactSearchText.setText("");
        }

        final FriendsSelector$4$1 outer;
    }
