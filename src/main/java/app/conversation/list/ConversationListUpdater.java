/*
 * Receives a loaded conversation list and pushes it into a ConversationListView. On an initial
 * load it also asks the view to refresh its data with filtering, and then calls the still empty
 * notifyDataLoaded hook. notifyResult ignores its arguments. logConversationDbCounts is a separate
 * diagnostic that logs row counts from several message, contact, group and app stores.
 */
package app.conversation.list;

import androidx.annotation.WorkerThread;

import com.baidu.hi.entity.Conversation;
import com.baidu.hi.utils.LogUtil;

import app.db.FriendsDao;
import app.db.GroupDao;
import app.db.GroupMemberDao;
import app.db.GroupMessageDbUtil;
import app.db.MessageDBUtil;
import app.db.TopicMessageDBUtil;

import eapp.db.PublicAccountDBUtil;

import app.group.db.ChatAppsDao;
import app.group.db.GroupAppDao;

import java.util.List;

import transaction.TransactionCallback;

public class ConversationListUpdater implements TransactionCallback {

    public final ConversationListView listView;

    public ConversationListUpdater(ConversationListView listView) {
        this.listView = listView;
    }

    @Override
    public void notifyResult(int resultCode, int adapterType, String msg) {
    }

    /**
     * Builds one log line from each store's count2 result, each read at the moment this method is
     * called.
     */
    public static void logConversationDbCounts() {
        LogUtil.w("ConversationTimeTrace", "首次初始化300个会话结束, 输出数据表记录条数");
        LogUtil.w("ConversationTimeTrace",
                  "数据表大小: " +
                  "msgDBCount" + MessageDBUtil.getInstance().count2() + " groupMsgDBCount" + GroupMessageDbUtil.getInstance().count2()
                  + " topicMsgDBCount" + TopicMessageDBUtil.getInstance().count2() + " groupCount" + GroupDao.getInstance().count2()
                  + " friendCount" + FriendsDao.getInstance().count2() + " publicCount" + PublicAccountDBUtil.getInstance().count2()
                  + " groupMemberCount" + GroupMemberDao.getInstance().count2() + " groupAppCount" + GroupAppDao.getInstance().count2()
                  + " chatAppsCount" + ChatAppsDao.getInstance().count2());
    }

    public void updateList(List<Conversation> convs, int initResult, int count) {
        // This runs on whatever thread calls updateList; from RefreshHandler, that is the
        // refresher's worker thread.
        listView.submitList(convs, count);
        // 1 means the cache reported needing an initial load in FetchConversationListTask.doWork;
        // the filtered data update runs only then.
        if (initResult == 1) {
            listView.updateConversationListData(true);
            notifyDataLoaded();
        }
    }

    @WorkerThread
    public final void notifyDataLoaded() {
    }
}
