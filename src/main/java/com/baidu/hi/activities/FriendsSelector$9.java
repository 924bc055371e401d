/*
 * A content observer that reloads the selector's recent conversations through its query handler
 * whenever the observed content changes, delivering onChange on the Handler passed to the
 * constructor.
 */
package com.baidu.hi.activities;

import android.database.ContentObserver;
import android.os.Handler;

class FriendsSelector$9 extends ContentObserver {
   final FriendsSelector selector;

    FriendsSelector$9(FriendsSelector selector, Handler handler) {
      super(handler);
      this.selector = selector;
   }

    @Override
    public boolean deliverSelfNotifications() {
      return super.deliverSelfNotifications();
   }

    @Override
    public void onChange(boolean paramBoolean) {
      super.onChange(paramBoolean);

      selector.recentConversationLogic.loadRecentConversations(selector.cQueryHandler);
   }
}
