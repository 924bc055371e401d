/*
 * Click handler whose only action is calling back() on the FriendsSelector passed to its
 * constructor.
 */
package com.baidu.hi.activities;

import android.view.View;

    class FriendsSelector$2 implements android.view.View.OnClickListener {

        FriendsSelector$2(final FriendsSelector fs) {
            selector = fs;
        }

        @Override
        public void onClick(View v) {
            selector.back();
        }

        final FriendsSelector selector;
    }
