/*
 * Tracks message IDs already seen so callers can reject duplicates, and loads stored IDs lazily
 * for each conversation. addIfNew first calls ensureLoaded, which builds a key from a type prefix
 * plus the owner. The first time a key is seen, loadFromStore queries the matching database helper
 * and feeds the results through addMessages. addedIds and requestedKeys are shared across the
 * process through the singleton and guarded by lock; clear empties both, so every conversation
 * reloads on its next check.
 */
package app.chat.cache;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.db.GroupMessageDbUtil;
import app.db.MessageDBUtil;
import app.db.TopicMessageDBUtil;

import com.baidu.hi.entity.MessageChat;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 消息缓存
 */
public class MessageCache {

    /**
     * Key prefixes keep group, topic and other conversations with the same owner number apart in
     * requestedKeys.
     */
    public static final String groupPrefix = "group@";
    public static final String topicPrefix = "topic@";
    public static final String normalPrefix = "normal@";

    public final Set<String> addedIds = new HashSet<>();
    public final Set<String> requestedKeys = new HashSet<>();//防止重复请求
    /**
     * Guards both sets; Java monitors are reentrant, so loadFromStore can call addMessages while
     * ensureLoaded already holds this lock.
     */
    public final Object lock = new Object();

    public static volatile MessageCache instance;

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static MessageCache getInstance() {
        if (instance == null) {
            synchronized (MessageCache.class) {
                if (instance == null) {
                    instance = new MessageCache();
                }
            }
        }
        return instance;
    }

    /**
     * 添加某个ID
     *
     * @param id 要添加的id
     */
    public void addId(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        synchronized (lock) {
            addedIds.add(id);
        }
    }

    /**
     * 把从数据库查询到的消息放到缓存中
     */
    public final void addMessages(@NonNull List<MessageChat> messages) {
        // Null entries are skipped; each message contributes its buildIdKey value.
        synchronized (lock) {
            for (MessageChat message : messages) {
                if (message != null) {
                    addedIds.add(message.buildIdKey());
                }
            }
        }
    }

    /**
     * 添加ID
     *
     * @param id       id
     * @param chatType 会话类型
     * @param owner    会话ID
     * @return true表示没有存在过,可以使用
     */
    public boolean addIfNew(String id, final int chatType, long owner) {
        // Null or empty IDs are reported as not new and are never stored.
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        // Loading stored IDs first makes an ID already in the database count as a duplicate; for
        // chatType 2 and owner 42 the conversation key is group@42.
        ensureLoaded(chatType, owner);
        synchronized (lock) {
            // Set.add returns false when the ID is already present, and that becomes the result.
            return addedIds.add(id);
        }
    }

    /**
     * 确保加载过该会话的消息
     * 如果没有加载过,则从数据库加载一遍
     */
    public final void ensureLoaded(final int chatType, long owner) {
        String key;
        // Types 2 and 6 get their own prefixes; any other type shares the normal prefix, so type 1
        // with owner 7 gives normal@7.
        switch (chatType) {
            case 2: // 群聊
                key = groupPrefix + owner;
                break;
            case 6: // 话题
                key = topicPrefix + owner;
                break;
            default:
                key = normalPrefix + owner;
                break;
        }
        synchronized (lock) {
            if (!requestedKeys.contains(key)) {
                // The key is recorded only after loading returns, so if the load throws, a later
                // call tries again.
                loadFromStore(chatType, owner);
                requestedKeys.add(key);
            }
        }
    }

    /**
     * 是否包含某个ID
     *
     * @param msgId 字符串类型的ID
     * @return true表示已经存在
     */
    public boolean contains(String msgId) {
        synchronized (lock) {
            return addedIds.contains(msgId);
        }
    }

    /**
     * 清除
     */
    public void clear() {
        synchronized (lock) {
            requestedKeys.clear();
            addedIds.clear();
        }
    }

    /**
     * 从数据库拉取消息放到缓存中
     */
    public final void loadFromStore(final int chatType, long owner) {
        // A branch skips loading when its database helper is null, yet ensureLoaded still marks
        // the key as requested.
        switch (chatType) {
            case 2: // 群聊
                GroupMessageDbUtil groupUtil = GroupMessageDbUtil.getInstance();
                if (groupUtil != null) {
                    addMessages(groupUtil.listPartialMessages(owner, chatType));
                }
                break;

            case 6: // 话题
                TopicMessageDBUtil topicUtil = TopicMessageDBUtil.getInstance();
                if (topicUtil != null) {
                    addMessages(topicUtil.getMessagesByOwnerAndType(owner, chatType));
                }
                break;

            default:
                MessageDBUtil msgUtil = MessageDBUtil.getInstance();
                if (msgUtil != null) {
                    addMessages(msgUtil.queryBriefMessages(owner));
                }
                break;
        }
    }
}
