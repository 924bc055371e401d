/*
 * Child-click handler for the contact list that forwards only the clicked row view to
 * onFriendItemClick. It returns that method's result, which tells the list whether the click was
 * handled.
 */
package com.baidu.hi.activities;

import android.view.View;
import android.widget.ExpandableListView;

    class FriendsSelector$12 implements android.widget.ExpandableListView.OnChildClickListener {

        FriendsSelector$12(final FriendsSelector fs) {
            selector = fs;
        }

        @Override
        public boolean onChildClick(ExpandableListView expandablelistview, View view, int i, int j, long l) {
            return selector.onFriendItemClick(view);
        }

        final FriendsSelector selector;
    }
