/*
 * Holds the app list of one chat, identified by chatId and chatType, in two forms: a JSON string
 * and a map keyed by agentId. setApps parses the string into the map, and getApps serializes the
 * map back into the string whenever the map has entries. The map is excluded from fastjson
 * serialization, so only the string carries the list in JSON. ChatAppItem is one entry, and it
 * decides from ops and status whether the app is usable.
 */
package com.baidu.hi.group.bean;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.ImageMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 会话应用数据结构
 */
public class ChatApps extends ImageMessage {
    private long chatId;
    private int chatType;
    /**
     * JSON array of ChatAppItem. It can fall behind appMap until getApps rewrites it.
     */
    private String apps;

    //会话应用列表。key：agentId，value：ChatAppItem
    @JSONField(serialize = false)
    private ConcurrentHashMap<Long, ChatAppItem> appMap = new ConcurrentHashMap<>();

    /**
     * 获取会话应用数据
     *
     * @return 会话APP数据
     */
    public String getApps() {
        // A non-empty map rebuilds apps from its values, so map changes win over the stored
        // string. An empty map returns the last stored string unchanged, which may be null.
        if (appMap.values().size() > 0) {
            apps = JSON.toJSONString(appMap.values());
        }
        return apps;
    }

    /**
     * 保存应用数据，并按 agentId 解析存入 appMap
     *
     * @param apps 应用数据
     */
    public void setApps(String apps) {
        this.apps = apps;
        if (!TextUtils.isEmpty(apps)) {
            // Items are added without clearing the map, so agents missing from the new string
            // stay. If an agentId repeats, the last item wins. A null or empty string leaves the
            // map untouched.
            List<ChatAppItem> chatAppItems = JSON.parseArray(apps, ChatAppItem.class);
            if (chatAppItems != null) {
                for (ChatAppItem item : chatAppItems) {
                    appMap.put(item.getAgentId(), item);
                }
            }
        }
    }

    /**
     * 获取会话应用列表
     *
     * @return 应用列表
     */
    public ConcurrentHashMap<Long, ChatAppItem> getAppMap() {
        // Returns the live map, so changes made through it show up in the next getApps.
        return appMap;
    }

    /**
     * 获取会话应用
     *
     * @param agentId 应用ID
     */
    @Nullable
    public ChatAppItem getChatAppItem(long agentId) {
        return appMap.get(agentId);
    }

    public List<ChatAppItem> getChatAppItems() {
        // The list is a copy, so callers can change it without touching the map. Its order follows
        // the map's iteration.
        List<ChatAppItem> list = new ArrayList<>(appMap.values());
        return list;
    }

    public void putChatApp(@NonNull ChatAppItem chatAppItem) {
        // Replaces any item that has the same agentId.
        appMap.put(chatAppItem.agentId, chatAppItem);
    }

    public void setAppMap(ConcurrentHashMap<Long, ChatAppItem> appMap) {
        // Replaces the map object itself. The apps string isn't updated until getApps runs on a
        // non-empty map.
        this.appMap = appMap;
    }

    public long getChatId() {
        return chatId;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    @Override
    @NonNull
    public String toString() {
        // Goes through getApps, so printing can also rewrite the stored apps string.
        return "chatId->" + chatId + ",chatType->" + chatType + ",apps->" + getApps();
    }


    /**
     * One app entry of a chat, stored in the parent's map under its agentId. Its fields are filled
     * by fastjson from the apps JSON.
     */
    public static class ChatAppItem extends ImageMessage {
        private long agentId;
        private int ops;
        private int status;
        private long lastRead;
        private long lastUpdate;
        private int unreadCount;
        private int contactUnreadCount;
        private long contactLastRead;
        //多角色应用监听的角色ID列表
        private List<Long> robotImids;

        public long getAgentId() {
            return agentId;
        }

        public int getOps() {
            return ops;
        }

        public int getStatus() {
            return status;
        }

        public long getLastRead() {
            return lastRead;
        }

        public long getLastUpdate() {
            return lastUpdate;
        }

        public long getContactLastRead() {
            return contactLastRead;
        }

        public int getContactUnreadCount() { return contactUnreadCount; }

        public int getUnreadCount() {
            return unreadCount;
        }

        public List<Long> getRobotImids() {
            return robotImids;
        }

        public void setAgentId(long agentId) {
            this.agentId = agentId;
        }

        public void setOps(int ops) {
            this.ops = ops;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setLastRead(long lastRead) {
            this.lastRead = lastRead;
        }

        public void setLastUpdate(long lastUpdate) {
            this.lastUpdate = lastUpdate;
        }

        public void setUnreadCount(int unreadCount) {
            this.unreadCount = unreadCount;
        }

        public void setContactUnreadCount(int contactUnreadCount) {
            this.contactUnreadCount = contactUnreadCount;
        }

        public void setContactLastRead(long contactLastRead) {
            this.contactLastRead = contactLastRead;
        }

        public void setRobotImids(List<Long> robotImids) {
            this.robotImids = robotImids;
        }

        /**
         * 判断应用状态是否可用，ops=0或者(ops=1,status=1)为可用状态
         *
         * @return 应用状态
         */
        @JSONField(serialize = false)
        public boolean isValidatedApp() {
            // Example: ops 0 is usable whatever the status, and ops 1 needs status 1. Ops 1 with
            // status 0, or ops 2 with any status, is not usable.
            return ops == 0 || (ops == 1 && status == 1);
        }

        @Override
        @NonNull
        public String toString() {
            return "agentId:" + agentId;
        }
    }
}
