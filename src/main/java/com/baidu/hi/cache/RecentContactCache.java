/*
 * Builds per-contact lists of non-system messages from the p2p, group and topic message tables.
 * loadAllMessages fills the p2p map from a single query, then splits conversation groups by type
 * into comma-separated id strings that drive the group and topic queries. The read methods return
 * new lists containing the cached MessageChat objects. loadAllMessages and clear take no lock
 * themselves; refreshMessages runs both steps under the same lock as the readers.
 */
package com.baidu.hi.cache;

import android.text.TextUtils;

import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.logic.ConversationLogic;
import com.baidu.hi.utils.LogUtil;

import app.db.GroupMessageDbUtil;
import app.db.MessageDBUtil;
import app.db.TopicMessageDBUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import account2.AccountManager2;

/**
 * Holds recent messages per contact. p2p messages are keyed by opposite uid; group and topic
 * messages share one map keyed by opposite owner. Both maps are plain HashMaps; refreshMessages,
 * getLatestMessages and getMessagesSince lock on this instance.
 */
public class RecentContactCache {

    public static volatile RecentContactCache instance = null;

    public final Map<Long, List<MessageChat>> p2pContactMessageCache = new HashMap<>();

    public final Map<Long, List<MessageChat>> groupContactMessageCache = new HashMap<>();

    public static RecentContactCache getInstance() {
        if (instance == null) {
            synchronized (RecentContactCache.class) {
                if (instance == null) {
                    instance = new RecentContactCache();
                }
            }
        }
        return instance;
    }

    /**
     * Appends to whatever lists already exist, so calling this twice without clearing stores each
     * message twice; refreshMessages clears first. If MessageDBUtil has no instance, it returns
     * before the group and topic maps are touched.
     */
    public void loadAllMessages() {
        long start = System.currentTimeMillis();
        LogUtil.w("recentContactCost", "before getAllMessage cacheSize " + p2pContactMessageCache.size() + "|" + groupContactMessageCache.size());

        MessageDBUtil messageDb = MessageDBUtil.getInstance();
        if (messageDb == null) {
            return;
        }
        List<MessageChat> messageList = messageDb.queryNonSystemMessages(new String[]{
                "opposite_uid",
                "msg_key_one",
                "s_msg_id_2"});
        if (messageList != null && !messageList.isEmpty()) {
            for (MessageChat message : messageList) {
                long mapKey = message.getOppositeUid();
                // The first message for a key creates its list; later ones are appended, keeping
                // the order returned by the query.
                if (null == p2pContactMessageCache.get(mapKey)) {
                    List<MessageChat> value = new ArrayList<>();
                    value.add(message);
                    p2pContactMessageCache.put(mapKey, value);
                } else {
                    p2pContactMessageCache.get(mapKey).add(message);
                }
            }
        }
        String[] chatColumns = new String[]{
                "opposite_uid",
                "opposite_owner",
                "msg_key_one",
                "s_msg_id_2"};
        List<Group> conversations = ConversationLogic.getInstance().getConversationGroups();
        StringBuilder groupBuilder = new StringBuilder();
        StringBuilder topicBuilder = new StringBuilder();
        if (null != conversations) {
            for (int index = 0; index < conversations.size(); index++) {
                Group group = conversations.get(index);
                // Type 2 goes to the group id list; every other type is treated as a topic.
                if (group.type == 2) {
                    groupBuilder.append(group.id);
                    groupBuilder.append(",");
                } else {
                    topicBuilder.append(group.id);
                    topicBuilder.append(",");
                }
            }

            if (!TextUtils.isEmpty(groupBuilder)) {
                // Drops the trailing comma. Example: ids 11 and 12 build "11,12," and become
                // "11,12".
                String groupIds = groupBuilder.substring(0, groupBuilder.length() - 1);
                LogUtil.d("getGlobalSearchRecentContact", "group chat ids:" + groupIds);
                List<MessageChat> groupList = GroupMessageDbUtil.getInstance().listBySystemType(chatColumns, groupIds);
                if (groupList != null && !groupList.isEmpty()) {
                    for (MessageChat message : groupList) {
                        long mapKey = message.getOppositeOwner();
                        if (null == groupContactMessageCache.get(mapKey)) {
                            ArrayList<MessageChat> messages = new ArrayList<>();
                            messages.add(message);
                            groupContactMessageCache.put(mapKey, messages);
                        } else {
                            groupContactMessageCache.get(mapKey).add(message);
                        }
                    }
                }
            }

            // Topic messages go into the same map as group messages, so a group and a topic
            // sharing an owner id would share one list.
            if (!TextUtils.isEmpty(topicBuilder)) {
                String topicIds = topicBuilder.substring(0, topicBuilder.length() - 1);
                LogUtil.d("getGlobalSearchRecentContact", "topic chat ids:" + topicIds);
                List<MessageChat> topicList = TopicMessageDBUtil.getInstance().findBySystemMsgTypes(chatColumns, topicIds);
                if (topicList != null && !topicList.isEmpty()) {
                    for (MessageChat message : topicList) {
                        long mapKey = message.getOppositeOwner();
                        if (null == groupContactMessageCache.get(mapKey)) {
                            ArrayList<MessageChat> messages = new ArrayList<>();
                            messages.add(message);
                            groupContactMessageCache.put(mapKey, messages);
                        } else {
                            groupContactMessageCache.get(mapKey).add(message);
                        }
                    }
                }
            }
        }
        LogUtil.w("recentContactCost", "getAllMessage cost " + (System.currentTimeMillis() - start) + " size " + p2pContactMessageCache.size() + "|" + groupContactMessageCache.size());
    }

    public void clear() {
        p2pContactMessageCache.clear();
        groupContactMessageCache.clear();
    }

    /**
     * 获取消息
     *
     * @param key      key
     * @param chatType 类型
     * @param minTime  最小时间
     * @return 返回最近的消息实体
     */
    public synchronized List<MessageChat> getMessagesSince(long key, int chatType, long minTime) {
        List<MessageChat> messageChatList = new ArrayList<>();
        switch (chatType) {
            case 1:
                if (null != p2pContactMessageCache.get(key)) {
                    List<MessageChat> chatList = p2pContactMessageCache.get(key);
                    if (null == chatList) {
                        return messageChatList;
                    }
                    for (MessageChat message : chatList) {
                        if (message.getMsgKeyOne() >= minTime) {
                            messageChatList.add(message);
                        }
                    }
                }
                break;
            case 2:
            case 6:
                if (null != groupContactMessageCache.get(key)) {
                    List<MessageChat> chatList = groupContactMessageCache.get(key);
                    if (null == chatList) {
                        return messageChatList;
                    }
                    for (MessageChat message : chatList) {
                        if (message.getMsgKeyOne() >= minTime) {
                            messageChatList.add(message);
                        }
                    }
                }
                break;
        }
        return messageChatList;
    }

    /**
     * For p2p, returns only the first stored message. For groups, returns the first message plus
     * the first one whose opposite uid is the current user. The same message can appear twice:
     * with [m1 from me, m2], the result is [m1, m1]. Unknown chat types return an empty list.
     */
    public List<MessageChat> getLatestMessages(long key, int chatType) {
        synchronized (this) {
            List<MessageChat> messageChatList = new ArrayList<>();
            switch (chatType) {
                case 1:
                    List<MessageChat> chatList = p2pContactMessageCache.get(key);
                    if (null != chatList && !chatList.isEmpty()) {
                        messageChatList.add(chatList.get(0));
                    }
                    break;
                case 2:
                case 6:
                    chatList = groupContactMessageCache.get(key);
                    if (null != chatList && !chatList.isEmpty()) {
                        messageChatList.add(chatList.get(0));
                        for (MessageChat message : chatList) {
                            if (message.getOppositeUid() == AccountManager2.getInstance().getUserIdValue()) {
                                messageChatList.add(message);
                                break;
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
            return messageChatList;
        }
    }

    /**
     * Clearing and reloading under the instance lock keeps getMessagesSince and getLatestMessages
     * from seeing half-filled maps, and the clear prevents the duplicate appends loadAllMessages
     * would otherwise produce.
     */
    public void refreshMessages() {
        synchronized (this) {
            long beginCostTime = System.currentTimeMillis();
            p2pContactMessageCache.clear();
            groupContactMessageCache.clear();
            loadAllMessages();
            LogUtil.i("recentContactCost", "updateMessageCache cost:" + (System.currentTimeMillis() - beginCostTime));
        }
    }
}
