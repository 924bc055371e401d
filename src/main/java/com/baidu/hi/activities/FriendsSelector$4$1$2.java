/*
 * TextWatcher on the contact search field. Every edit refreshes the delete button and starts a
 * searchContact whose cursor reaches FriendsSelector$4$1$2$1.
 */
package com.baidu.hi.activities;

import android.text.Editable;
import android.text.TextWatcher;

import com.baidu.hi.logic.SearchLogic;

    class FriendsSelector$4$1$2 implements TextWatcher {

        FriendsSelector$4$1$2(final FriendsSelector$4$1 friendsSelector$4$1) {
            outer = friendsSelector$4$1;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // This runs on every change, including a change to empty text.
            outer.parent.selector.enableDeleteBt();
            // Empty queries are searched too, and the runnable treats them as the blank case.
            SearchLogic.getInstance().searchContact(s.toString(), new FriendsSelector$4$1$2$1(this, s));
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Here s is the text before the edit, so length 0 means typing is starting in an empty
            // box. The list turns transparent before any results arrive.
            if (s.length() == 0) {
                outer.parent.selector.contactSearchList.setBackgroundColor(outer.parent.selector.getResources().getColor(com.baidu.hi.R.color.search_transparent_bg));
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        final FriendsSelector$4$1 outer;
    }
