/*
 * Item-click handler for conversation search results that finds the row's checkbox and passes it
 * to onConversationSearchItemCilck.
 */
package com.baidu.hi.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

    class FriendsSelector$3$1$7 implements AdapterView.OnItemClickListener {

        FriendsSelector$3$1$7(final FriendsSelector$3$1 friendsSelector$3$1) {
            outer = friendsSelector$3$1;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
            // The cast assumes every result row holds recent_conversation_select as a CheckBox.
            CheckBox ckb = (CheckBox) view.findViewById(com.baidu.hi.R.id.recent_conversation_select);
            outer.outer.selector.onConversationSearchItemCilck(ckb);
        }

        final FriendsSelector$3$1 outer;
    }
