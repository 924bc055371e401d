package com.baidu.hi.activities;

import android.database.ContentObserver;
import android.os.Handler;

class FriendsSelector$9 extends ContentObserver {
   final FriendsSelector this$0;

    FriendsSelector$9(FriendsSelector friendsselector, Handler handler) {
      super(handler);
      this$0 = friendsselector;
   }

    @Override
    public boolean deliverSelfNotifications() {
      return super.deliverSelfNotifications();
   }

    @Override
    public void onChange(boolean paramBoolean) {
      super.onChange(paramBoolean);

      // Any change to the observed content reloads the whole recent-conversation list, whatever
      // flag is passed in.
      this$0.recentConversationLogic.loadRecentConversations(this$0.cQueryHandler);
   }
}
