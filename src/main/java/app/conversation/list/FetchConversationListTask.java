/*
 * Loads one conversation list from ConversationCache on the calling thread and hands it to
 * ConversationListUpdater. doWork asks the cache whether an initial load is due and picks the
 * main, secondary or public list by listType. When loadAllItems is set, it fills names, avatars
 * and unread counts from group, public-account and friend caches, and batch-requests groups not
 * found locally. It then passes the list and unread total to the callback before refreshing cached
 * group cards. onComplete drops the context and callback.
 */
package app.conversation.list;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.core.util.Pair;

import com.baidu.hi.cache.ConversationCache;
import com.baidu.hi.common.Constant;
import com.baidu.hi.entity.Conversation;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.PublicAccount;
import com.baidu.hi.group.bean.ChatApps;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.FeatureGatesLogic;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.logic.PublicAccountLogic;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import card.CardItem;

import app.cache2.GroupAppLogic;
import app.cache2.GroupCardManager;

import app.schedule.FeatureGateTransaction;

public class FetchConversationListTask extends FeatureGateTransaction {

    public static final String TASK_NAME = "FetchListDataTrans";

    public ConversationListUpdater callback;
    public Context context;
    /**
     * 1 selects the main list, 2 the secondary list, and 3 the public list; any other value
     * produces an empty list.
     */
    public final int listType;
    public final boolean loadAllItems;

    public FetchConversationListTask(Context context, int listType, boolean loadAllItems) {
        this.context = context;
        this.listType = listType;
        this.loadAllItems = loadAllItems;
    }

    /**
     * Names decide only when both sort times are 0; otherwise sort times decide. rhs is passed
     * before lhs, reversing compareLong's order so larger sort times sort earlier.
     */
    public static int compareConversations(Conversation lhs, Conversation rhs) {
        if (lhs.getSortTime() == 0 && rhs.getSortTime() == 0) {
            return lhs.getOppositeDisplayName().compareTo(rhs.getOppositeDisplayName());
        } else {
            return Utils.compareLong(rhs.getSortTime(), lhs.getSortTime());
        }
    }

    @WorkerThread
    @NonNull
    public final Pair<List<Conversation>, Integer> loadConversations(int initResult, boolean loadAllItems) {
        int totalUnread = 0;
        List<Conversation> conversations;
        // initResult 1 switches every branch to the cache's getInit* variant of the same list.
        boolean useInitData = initResult == 1;
        switch (listType) {
            case 1:
                if (useInitData) {
                    conversations = ConversationCache.getInstance().getInitMainList();
                } else {
                    conversations = ConversationCache.getInstance().getMainList(300, true, true);
                }
                break;
            case 2:
                if (useInitData) {
                    conversations = ConversationCache.getInstance().getInitSecondaryList();
                } else {
                    conversations = ConversationCache.getInstance().getSecondaryList();
                }
                break;
            case 3:
                if (useInitData) {
                    conversations = ConversationCache.getInstance().getInitPublicList();
                } else {
                    conversations = ConversationCache.getInstance().getPublicList();
                }
                // Only the public list gets the extra rows, appended in place, so the list
                // returned by the cache must accept additions.
                addUnFollowItems(conversations);
                break;
            default:
                // The empty result still reaches the callback in doWork, with an unread total of
                // 0.
                return new Pair<>(Collections.<Conversation>emptyList(), 0);
        }

        List<Long> groupIdList = new ArrayList<>();
        // Only itemType 0 rows are filled, and only when loadAllItems is true. Otherwise the
        // unread total stays 0 and no groups are batch-requested.
        for (Conversation item : conversations) {
            if (item.itemType == 0) {
                if (loadAllItems) {
                    totalUnread += fillConversationInfo(item, groupIdList);
                }
            }
        }
        // Called even when groupIdList is empty; it receives only the group ids that
        // GroupLogic.getGroup did not return.
        GroupLogic.getInstance().batchGetGroupsByIds(groupIdList);
        return new Pair<>(conversations, totalUnread);
    }

    @Override
    public int doWork() {
        // Read once, so the list choice and the flag passed to the callback always agree.
        boolean initResult = ConversationCache.getInstance().needInitLoad();
        if (initResult) {
            LogUtil.w("ConversationTimeTrace", "init conversation list data");
        } else {
            LogUtil.w("ConversationTimeTrace", "update conversation list data");
        }

        Pair<List<Conversation>, Integer> result = loadConversations(initResult ? 1 : 0, loadAllItems);
        if (callback != null) {
            // A null unread count is sent as 0.
            callback.updateList(result.first, initResult ? 1 : 0, result.second != null ? result.second : 0);
        }

        // Group cards are refreshed only after the list has been handed to the callback.
        List<CardItem> cacheCards = GroupCardManager.getInstance().getCards();
        if (cacheCards != null && !cacheCards.isEmpty()) {
            LogUtil.i("GroupCardLogic", cacheCards.toString());
            GroupCardManager.getInstance().refreshCards(cacheCards);
        }
        // Returns 200 on every path through doWork.
        return 200;
    }

    @Override
    public void onComplete() {
        // After this checkParams returns false, because it requires a non-null context.
        context = null;
        callback = null;
    }

    public final void addUnFollowItems(List<Conversation> convs) {
        List<PublicAccount> publicAccounts = PublicAccountLogic.getInstance().getFollowedAccountsWithScheme();
        // 没有不接收消息的服务号, 则不处理
        if (publicAccounts.size() == 0) {
            LogUtil.w("PublicAccountLogic", "addUnFollowItem 没有不接收消息的服务号");
            return;
        }

        List<Conversation> convUnFollowed = new ArrayList<>();
        for (PublicAccount publicAccount : publicAccounts) {
            // Reuses the cached conversation for the account when one exists. Otherwise it builds
            // a placeholder of type 7 with the account's display name, send state -1 and empty
            // content.
            Conversation conversation = ConversationCache.getInstance().getConversation(
                    publicAccount.getImid(), publicAccount.getChatType(), true);
            if (conversation == null) {
                conversation = new Conversation();
                conversation.setChatId(publicAccount.getImid());
                conversation.setType(7);
                conversation.setOppositeDisplayName(publicAccount.getShowName());
                conversation.setSendState(-1);
                conversation.setContent("");
            }
            convUnFollowed.add(conversation);
        }
        LogUtil.d("PublicAccountLogic", "addUnFollowItem 不接收消息的服务号添加进入 " + convUnFollowed.size());
        Collections.sort(convUnFollowed, FetchConversationListTask::compareConversations);
        // An empty public list first gets a guide row with itemType 53.
        if (convs.size() == 0) {
            LogUtil.d("PublicAccountLogic", "addUnFollowItem 添加收入盒子引导item");
            Conversation conversation = new Conversation();
            conversation.itemType = 53;
            convs.add(conversation);
        }

        // A header row with itemType 52 precedes the sorted account rows. For example, an empty
        // list plus two accounts ends as [53, 52, account, account].
        if (convUnFollowed.size() > 0) {
            LogUtil.d("PublicAccountLogic", "addUnFollowItem 添加一键取关item");
            Conversation conversation = new Conversation();
            conversation.itemType = 52;
            convs.add(conversation);

            LogUtil.d("PublicAccountLogic", "addUnFollowItem 添加不接收消息服务号 " + convUnFollowed.size());
            convs.addAll(convUnFollowed);
        }
    }

    /**
     * 填充会话名称、头像、扩展信息
     * @param groupIdList 群
     */
    public final int fillConversationInfo(Conversation conversation, List<Long> groupIdList) {
        // Already-filled conversations contribute 0 and add nothing to groupIdList.
        if (conversation.isInfoFilled()) {
            return 0;
        }

        conversation.prepare(context);

        int unreadCount = 0;
        switch (conversation.getType()) {
            case 2:
            case 6:
                Group group = GroupLogic.getInstance().getGroup(conversation.getGroupId());
                long imId = conversation.getPeerId();

                FriendLogic.getInstance().loadGroupApps(imId, conversation.getGroupId(),
                        FeatureGatesLogic.getInstance().isFeatureEnabled("performance_launch_group_app"));
                if (group != null) {
                    conversation.headMd5 = group.getHeadFileName();
                    conversation.oppositeDisplayName = group.getName();
                    conversation.scheme = group.scheme;
                } else {
                    // A group not found locally is queued for the batch request in
                    // loadConversations; this row keeps its current avatar and name for this pass.
                    groupIdList.add(conversation.getGroupId());
                }

                // 更新角标
                int currUnreadCount = -1;
                // currUnreadCount stays -1 when the gate is off or no chat-app item exists, and -1
                // is then stored as the app unread count.
                if (FeatureGatesLogic.getInstance().isFeatureEnabled("performance_launch_group_app")) {
                    ChatApps.ChatAppItem chatAppItem = GroupAppLogic.getInstance().getChatAppItem(conversation.getGroupId(), Constant.CHAT_IN_FRIEND);
                    if (chatAppItem != null) {
                        currUnreadCount = chatAppItem.getUnreadCount();
                        conversation.setContactUnreadCount(chatAppItem.getContactUnreadCount());
                        // Only groups of group type 1 with a positive contact unread count add to
                        // the returned total. For example, 3 unread contacts returns 3.
                        if (GroupLogic.getGroupType(conversation.getGroupId()) == 1 && chatAppItem.getContactUnreadCount() > 0) {
                            unreadCount += chatAppItem.getContactUnreadCount();
                        }
                    }
                }
                conversation.setAppUnreadCount(currUnreadCount);
                break;
            case 7:
                long dbid = conversation.getPeerId();
                PublicAccount publicAccount = PublicAccountLogic.getInstance().getCachedAccountByPuid(dbid);
                if (publicAccount != null) {
                    conversation.headMd5 = publicAccount.getPicURL();
                    conversation.oppositeDisplayName = publicAccount.getName();
                    conversation.scheme = publicAccount.getScheme();
                }
                break;
            default:
                Friend friend = FriendLogic.getInstance().getCachedFriendSync(conversation.getPeerId());
                if (friend != null) {
                    conversation.headMd5 = friend.headMd5;
                    conversation.oppositeDisplayName = friend.getShowName();
                    conversation.friendStatus = friend.status;
                }
                break;
        }
        // Only the group branch can return a non-zero count; public-account and friend rows return
        // 0.
        return unreadCount;
    }

    public void setCallback(ConversationListUpdater callback) {
        this.callback = callback;
    }

    @Override
    public String getTag() {
        return TASK_NAME + getId();
    }

    @Override
    public boolean checkParams() {
        return context != null;
    }

    @Override
    public String getTaskName() {
        return TASK_NAME;
    }

    @Override
    public ConversationListUpdater getCallback() {
        return callback;
    }
}
