/*
 * Item-click handler for the recent-conversation list that finds the clicked row's checkbox and
 * hands it to onConverstionItemClick.
 */
package com.baidu.hi.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

    class FriendsSelector$10 implements AdapterView.OnItemClickListener {

        FriendsSelector$10(final FriendsSelector fs) {
            selector = fs;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
            // The cast assumes every row holds recent_conversation_select as a CheckBox;
            // findViewById returns null for a row without that id.
            CheckBox ckb = (CheckBox) view.findViewById(com.baidu.hi.R.id.recent_conversation_select);
            selector.onConverstionItemClick(ckb);
        }

        final FriendsSelector selector;
    }
