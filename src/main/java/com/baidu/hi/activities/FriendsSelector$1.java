/*
 * Click handler that collects the keys of the shared static selectedFriends map into a list. It
 * passes that list to the SelectionCallback that callbackMap holds for the selector's
 * activityType.
 */
package com.baidu.hi.activities;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

    class FriendsSelector$1 implements android.view.View.OnClickListener {

        FriendsSelector$1(final FriendsSelector fs) {
            selector = fs;
        }

        @Override
        public void onClick(View v) {
            // If no callback is registered for this activityType, the click does nothing.
            SelectionCallback callback = FriendsSelector.callbackMap.get(selector.activityType);
            if (callback != null) {
                List<String> selectedUid = new ArrayList<String>();
                // The list order follows the iteration order of selectedFriends.
                for (String s : FriendsSelector.selectedFriends.keySet()) {
                    selectedUid.add(s);
                }
                // The selector is passed as both the first and the last argument.
                callback.onSelected(selector, selectedUid, selector);
            }
        }

        final FriendsSelector selector;
    }
