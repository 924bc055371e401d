/*
 * Runs on the UI thread after a conversation search finishes and updates the search list from
 * selector.cursor. A non-null cursor gives an opaque list with no hint. With no cursor, non-blank
 * text shows the no-results hint, and blank text restores the transparent background. A new
 * ConversationSearchAdapter is always installed.
 */
package com.baidu.hi.activities;

import android.view.View;

import com.baidu.hi.adapter.ConversationSearchAdapter;

    class FriendsSelector$3$1$2$1$1 implements Runnable {

        FriendsSelector$3$1$2$1$1(final FriendsSelector$3$1$2$1 friendsSelector$3$1$2$1) {
            outer = friendsSelector$3$1$2$1;
        }

        @Override
        public void run() {
            // This reads the shared selector.cursor field rather than a captured value, so it sees
            // whatever onCursorLoaded stored last.
            if (outer.outer.outer.outer.selector.cursor != null) {
                outer.outer.outer.outer.selector.conversationSearchList.setBackgroundColor(outer.outer.outer.outer.selector.getResources().getColor(com.baidu.hi.R.color.color_background));
                outer.outer.outer.outer.selector.conversationSearchHint.setVisibility(View.GONE);

            } else {
                // The text is trimmed, so a query of three spaces counts as empty and gets the
                // transparent background with the hint hidden.
                if (outer.text.toString().trim().length() > 0) {
                    outer.outer.outer.outer.selector.conversationSearchList.setBackgroundColor(outer.outer.outer.outer.selector.getResources().getColor(com.baidu.hi.R.color.color_background));
                    outer.outer.outer.outer.selector.conversationSearchHint.setVisibility(View.VISIBLE);
                } else {
                    outer.outer.outer.outer.selector.conversationSearchList.setBackgroundColor(outer.outer.outer.outer.selector.getResources().getColor(com.baidu.hi.R.color.search_transparent_bg));
                    outer.outer.outer.outer.selector.conversationSearchHint.setVisibility(View.GONE);
                }
            }

            // A fresh adapter is built and set each time, even when the cursor is null.
            outer.outer.outer.outer.selector.conversationSearchAdapter = new ConversationSearchAdapter(
                    outer.outer.outer.outer.selector, outer.outer.outer.outer.selector.cursor);
            outer.outer.outer.outer.selector.conversationSearchList.setAdapter(outer.outer.outer.outer.selector.conversationSearchAdapter);
        }

        final FriendsSelector$3$1$2$1 outer;
    }
