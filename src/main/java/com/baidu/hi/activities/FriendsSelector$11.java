/*
 * Click handler that expands or collapses whichever group is at the top of the visible
 * selectorContact list.
 */
package com.baidu.hi.activities;

import android.view.View;
import android.widget.ExpandableListView;

    class FriendsSelector$11 implements android.view.View.OnClickListener {

        FriendsSelector$11(final FriendsSelector fs) {
            selector = fs;
        }

        @Override
        public void onClick(View v) {
            boolean isGroupExpanded;
            int selectedGroupPosition;
            // getFirstVisiblePosition gives a flat position, and getExpandableListPosition turns
            // it into a packed group/child value, so the owning group is found even when the top
            // row is a child.
            long pos = selector.selectorContact.getExpandableListPosition(selector.selectorContact.getFirstVisiblePosition());
            selectedGroupPosition = ExpandableListView.getPackedPositionGroup(pos);
            isGroupExpanded = selector.selectorContact.isGroupExpanded(selectedGroupPosition);
            if (isGroupExpanded) {
                // The adapter is refreshed in both branches before the group is toggled.
                selector.contactTeamAndFriendListAdapter.notifyDataSetChanged();
                // getPackedPositionGroup returns -1 for a packed value that is neither a group nor
                // a child position, so nothing is collapsed then.
                if (selectedGroupPosition >= 0) {
                    selector.selectorContact.collapseGroup(selectedGroupPosition);
                }

            } else {
                selector.contactTeamAndFriendListAdapter.notifyDataSetChanged();
                if (selectedGroupPosition >= 0) {
                    selector.selectorContact.expandGroup(selectedGroupPosition);
                }
            }
        }

        final FriendsSelector selector;
    }
