/*
 * Removes repeated chat messages from incoming lists using three access-ordered LRU maps: one
 * keyed by the system-message diff key, one by the diff key for live messages, and one by the diff
 * key for history pages. filterMessages sends each message, by its system message type, to
 * removeMessage, updateMessage or addMessage, and each of these reports whether the key was
 * already seen. init must run before any other call because the maps are only created there. clear
 * and destroy empty all three maps, while pause empties only the third.
 */
package com.baidu.hi.common.msg;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import com.baidu.hi.entity.ChatInformation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MsgAvoidDuplicationImpl implements ChatMessageStore {
    public static final int LARGE_CACHE_SIZE = 100;
    public static final float LOAD_FACTOR = 0.75f;
    public static final int SMALL_CACHE_SIZE = 20;

    // msg diff key unique cache
    public LinkedHashMap<String, ChatInformation> diffKeyCache;
    // msg system unique key cache
    public LinkedHashMap<String, ChatInformation> systemMsgKeyCache;
    /**
     * Keyed by diff key and filled by addMessage. History passes never write the other two maps,
     * so this map is what catches repeats within history.
     */
    public LinkedHashMap<String, ChatInformation> sentKeyCache;

    /**
     * 初始化存储缓存
     */
    @Override
    public void init() {
        // 容量取 (size/loadFactor) + 1，保证hashmap不resize
        int figure = (int) Math.ceil(LARGE_CACHE_SIZE / LOAD_FACTOR) + 1;

        // Access order is on, but lookups here use containsKey, which does not touch order. So
        // once the 101st put lands, the oldest inserted entry is evicted.
        diffKeyCache = new LinkedHashMap<String, ChatInformation>(figure, LOAD_FACTOR, true) {
            @Override
            public boolean removeEldestEntry(Map.Entry<String, ChatInformation> eldest) {
                return size() > LARGE_CACHE_SIZE;
            }
        };

        // For 20 entries this gives ceil(26.67) + 1 = 28.
        int smallFigure = (int) Math.ceil(SMALL_CACHE_SIZE / LOAD_FACTOR) + 1;
        systemMsgKeyCache = new LinkedHashMap<String, ChatInformation>(smallFigure, LOAD_FACTOR, true) {
            @Override
            public boolean removeEldestEntry(Map.Entry<String, ChatInformation> eldest) {
                return size() > SMALL_CACHE_SIZE;
            }
        };

        int sentFigure = (int) Math.ceil(LARGE_CACHE_SIZE / LOAD_FACTOR) + 1;
        sentKeyCache = new LinkedHashMap<String, ChatInformation>(sentFigure, LOAD_FACTOR, true) {
            @Override
            public boolean removeEldestEntry(Map.Entry<String, ChatInformation> eldest) {
                return size() > LARGE_CACHE_SIZE;
            }
        };

    }

    /**
     *  对消息列表进行过滤清洗，去除重复的消息
     * @param chatListData  消息列表
     * @param isHistory     为true时只查询diff/系统消息缓存，不写入
     * @return              返回过滤后的列表
     */
    @Override
    @SuppressLint("SwitchIntDef")
    public List<ChatInformation> filterMessages(@NonNull List<ChatInformation> chatListData,
                                                boolean isHistory) {
        // This is an immutable list, unlike the ArrayList returned otherwise, so callers must not
        // add to it.
        if (chatListData.isEmpty()) {
            return Collections.emptyList();
        }
        List<ChatInformation> dataSources = new ArrayList<>();
        for (ChatInformation info : chatListData) {
            // Null entries are dropped silently.
            if (info == null) {
                continue;
            }
            int type = info.getSystemMsgType();
            switch (type) {
                // 类型1不去重，直接保留
                case 1:
                    // This type is recorded in no cache, so every copy of it passes through.
                    dataSources.add(info);
                    break;

                // 以下类型按系统消息key去重
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 9:
                case 13:
                case 14:
                case 17:
                case 19:
                case 23:
                case 24:
                case 25:
                case 29:
                case 38:
                case 39:
                case 40:
                case 41:
                case 42:
                case 43:
                case 44:
                case 45:
                case 46:
                case 47:
                case 48:
                case 49:
                case 50:
                case 51:
                case 52:
                case 53:
                case 54:
                case 55:
                case 56:
                case 57:
                case 58:
                case 59:
                case 60:
                case 61:
                case 62:
                case 63:
                case 64:
                case 65:
                case 66:
                case 67:
                case 68:
                case 69:
                case 71:
                case 76:
                case 77:
                case 78:
                case 79:
                case 80:
                case 81:
                case 82:
                    // History pages only peek at the system-key cache and then check and record in
                    // the history cache by ordinary diff key. Live pages check and record the
                    // system diff key. For example, a live type-2 message with key K is kept and K
                    // is stored, and a later live copy with key K is dropped.
                    if (isHistory) {
                        if (!removeMessage(info, false) && !addMessage(info)) {
                            dataSources.add(info);
                        }
                    } else {
                        if (!removeMessage(info, true)) {
                            dataSources.add(info);
                        }
                    }
                    break;

                // 其它类型按diff key去重
                default:
                    // History pages peek at the diff cache and record in the history cache, while
                    // live pages check and record in the diff cache. So a history copy of a
                    // message already seen live is dropped, but a live message seen only in
                    // history is kept.
                    if (isHistory) {
                        if (!updateMessage(info, false) && !addMessage(info)) {
                            dataSources.add(info);
                        }
                    } else {
                        if (!updateMessage(info, true)) {
                            dataSources.add(info);
                        }
                    }
                    break;
            }
        }
        return dataSources;
    }

    @Override
    public void clear() {
        diffKeyCache.clear();
        systemMsgKeyCache.clear();
        sentKeyCache.clear();
    }

    @Override
    public boolean removeMessage(@NonNull ChatInformation info, boolean update) {
        // Returns true when the key was already seen, which tells the caller to drop the message.
        // With update false, a miss leaves the cache untouched. A null key is a valid map key, so
        // messages with null keys count as repeats of the first one recorded.
        String key = info.getSystemMsgDiffKey();
        if (systemMsgKeyCache.containsKey(key)) {
            return true;
        } else {
            if (update) {
                systemMsgKeyCache.put(key, info);
            }
            return false;
        }
    }


    @Override
    public boolean updateMessage(@NonNull ChatInformation info, boolean update) {
        String key = info.getDiffKey();
        if (diffKeyCache.containsKey(key)) {
            return true;
        } else {
            if (update) {
                diffKeyCache.put(key, info);
            }
            return false;
        }
    }


    @Override
    public boolean addMessage(ChatInformation info) {
        // This always records on a miss, so the first call for a key returns false and later calls
        // return true until the entry is evicted or cleared.
        String key = info.getDiffKey();
        if (sentKeyCache.containsKey(key)) {
            return true;
        } else {
            sentKeyCache.put(key, info);
            return false;
        }
    }

    @Override
    public void destroy() {
        diffKeyCache.clear();
        systemMsgKeyCache.clear();
        sentKeyCache.clear();
    }

    @Override
    public void pause() {
        // Only the history cache is emptied, so history loaded after a pause is not checked
        // against earlier history, while the live caches keep their state.
        sentKeyCache.clear();
    }
}
