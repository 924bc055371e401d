/*
 * Click handler for one entry in the selectorTo strip. Clicking it removes the entry, unchecks its
 * checkbox, drops its key from the shared selectedFriends map and scrolls the strip.
 */
package com.baidu.hi.activities;

import android.view.View;
import android.widget.CheckBox;

    class FriendsSelector$13 implements android.view.View.OnClickListener {

        /**
         * The checkbox and key are fixed when the handler is created, so each entry undoes only
         * its own row's selection.
         */
        FriendsSelector$13(final FriendsSelector fs, final CheckBox ckb, final String str) {
            selector = fs;
            checkBox = ckb;
            key = str;
        }

        @Override
        public void onClick(View v) {
            selector.selectorTo.removeView(v);
            v.setVisibility(View.GONE);
            checkBox.setChecked(false);
            FriendsSelector.selectedFriends.remove(key);
            // The strip scrolls to its end after shrinking.
            selector.selectorToScroll.fullScroll(View.FOCUS_RIGHT);
        }

        final FriendsSelector selector;
        final String key;
        final CheckBox checkBox;
    }
