/*
 * Runs on the UI thread with the cursor from a contact search. It stores the cursor on the
 * selector and sets the list background and the no-results hint from the cursor and the query
 * text. It then installs a new ContactSearchAdapter and closes the cursor of the adapter it
 * replaced.
 */
package com.baidu.hi.activities;

import android.database.Cursor;
import android.view.View;

import com.baidu.hi.adapter.ContactSearchAdapter;

    class FriendsSelector$4$1$2$1$1 implements Runnable {

        FriendsSelector$4$1$2$1$1(final FriendsSelector$4$1$2$1 friendsSelector$4$1$2$1, final Cursor pcursor) {
            outer = friendsSelector$4$1$2$1;
            cursor = pcursor;
        }

        @Override
        public void run() {
            // The old adapter is read before it is overwritten, so its cursor can still be reached
            // after the swap.
            final ContactSearchAdapter previous = outer.outer.outer.parent.selector.friendSearchAdapter;
            outer.outer.outer.parent.selector.cursor = cursor;

            // A non-null cursor gives an opaque list with the hint hidden.
            if (outer.outer.outer.parent.selector.cursor != null) {
                outer.outer.outer.parent.selector.contactSearchList.setBackgroundColor(outer.outer.outer.parent.selector.getResources().getColor(com.baidu.hi.R.color.color_background));
                outer.outer.outer.parent.selector.contactSearchHint.setVisibility(View.GONE);

            } else {
                // With no cursor, a non-blank trimmed query shows the no-results hint; a blank
                // query, such as two spaces, returns the list to the transparent background.
                if (outer.text.toString().trim().length() > 0) {
                    outer.outer.outer.parent.selector.contactSearchList.setBackgroundColor(outer.outer.outer.parent.selector.getResources().getColor(com.baidu.hi.R.color.color_background));
                    outer.outer.outer.parent.selector.contactSearchHint.setVisibility(View.VISIBLE);
                } else {
                    outer.outer.outer.parent.selector.contactSearchList.setBackgroundColor(outer.outer.outer.parent.selector.getResources().getColor(com.baidu.hi.R.color.search_transparent_bg));
                    outer.outer.outer.parent.selector.contactSearchHint.setVisibility(View.GONE);
                }
            }

            // The new adapter is built and set even when the cursor is null.
            outer.outer.outer.parent.selector.friendSearchAdapter = new ContactSearchAdapter(
                    outer.outer.outer.parent.selector, outer.outer.outer.parent.selector.cursor);
            outer.outer.outer.parent.selector.contactSearchList.setAdapter(outer.outer.outer.parent.selector.friendSearchAdapter);
            // Only the cursor of the replaced contact-search adapter is closed; selector.cursor is
            // also set by the conversation list and search, whose cursors stay open.
            final Cursor previousCursor = previous == null ? null : previous.getCursor();
            // The old cursor is closed only after the list has switched adapters. It is skipped
            // when it is null, already closed, or the same object as the new cursor, because
            // closing that would empty the adapter just installed.
            if (previousCursor != null && previousCursor != cursor && !previousCursor.isClosed()) {
                previousCursor.close();
            }
        }

        final FriendsSelector$4$1$2$1 outer;
        final Cursor cursor;

    }
