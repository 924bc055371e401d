/*
 * An event that describes one shortcut bar action for a chat, picked by eventType: close, open,
 * update or AI summary. The three-argument constructor leaves entities null. The list of bar items
 * comes only from the four-argument constructor or from setEntities.
 */
package com.baidu.hi.common.taskflow.event;

import androidx.annotation.IntDef;

import com.baidu.hi.common.taskflow.entity.ShortcutBarEntity;
import com.baidu.hi.BaseOttoEvent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class ShortcutCapsuleOttoEvent extends BaseOttoEvent {
    public static final int EVENT_TYPE_CLOSE = 0; // 收起快捷栏
    public static final int EVENT_TYPE_OPEN = 1; // 打开快捷栏
    public static final int EVENT_TYPE_UPDATE = 2; // 更新快捷栏
    public static final int EVENT_TYPE_AI_SUMMARY = 3; // AI总结
    private long chatId;
    private int chatType;
    private List<ShortcutBarEntity> entities;

    /**
     * EventType is retained at source level only, so nothing checks this value at runtime. The
     * constructors and setEventType accept any int.
     */
    @EventType
    private int eventType;

    public ShortcutCapsuleOttoEvent(long chatId, int chatType, int eventType) {
        this.chatId = chatId;
        this.chatType = chatType;
        this.eventType = eventType;
    }

    public ShortcutCapsuleOttoEvent(long chatId, int chatType, int eventType, List<ShortcutBarEntity> entities) {
        this.chatId = chatId;
        this.chatType = chatType;
        this.eventType = eventType;
        this.entities = entities;
    }

    public long getChatId() {
        return chatId;
    }

    public int getChatType() {
        return chatType;
    }

    public List<ShortcutBarEntity> getEntities() {
        return entities;
    }

    public int getEventType() {
        return eventType;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public void setEntities(List<ShortcutBarEntity> entities) {
        this.entities = entities;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    /**
     * An IntDef that limits eventType to the four EVENT_TYPE constants, for static analysis only.
     * Its retention is SOURCE, so it is not kept in compiled classes.
     */
    @IntDef(value = {EVENT_TYPE_CLOSE, EVENT_TYPE_OPEN, EVENT_TYPE_UPDATE, EVENT_TYPE_AI_SUMMARY})
    @Retention(RetentionPolicy.SOURCE)
    public @interface EventType {}
}
