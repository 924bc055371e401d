/*
 * Carries the dynamic card contents of one chat as an event object. Five constructors each fill a
 * different subset of its lists. A reader tells which kind of event it got by which getter returns
 * non-null: per-message items, dynamic contents, or temporary shift contents. The fields are never
 * reassigned after construction, so every getter returns what a constructor stored.
 */
package com.baidu.hi.message.syribex.interactivity.entity.event;

import app.interactivity.content.ChatMessageItem;
import app.interactivity.content.DynamicContent;
import app.interactivity.content.TemporaryShiftContent;

import androidx.annotation.Nullable;

import com.baidu.hi.BaseOttoEvent;
import com.baidu.hi.syribex.engine.content.DCContent;
import com.baidu.hi.syribex.interactivity.DynamicContentTuple;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态卡片消息内容事件
 */

public class DCMsgContentsOttoEvent extends BaseOttoEvent {
    private long chatId;
    private int chatType;
    /**
     * Null unless the tuple constructor or the constructor taking an explicit dynamic contents
     * list built the event; that list argument may itself be null.
     */
    @Nullable
    private List<DynamicContent> dynamicContents;
    /**
     * Null for events from the temporary shift and tuple constructors; the list-taking
     * constructors keep the caller's list reference as is.
     */
    private List<ChatMessageItem> entities;
    /**
     * True only through the tuple constructor, or through the single-message constructor when its
     * caller passes true.
     */
    private boolean fromIncremental;
    /**
     * Set only by the constructor that takes no base message key; null for every other
     * constructor.
     */
    @Nullable
    private List<TemporaryShiftContent> temporaryShiftContents;
    /**
     * Set only by the list-taking constructors; it keeps the default false elsewhere.
     */
    private boolean refreshChatDelay;

    /**
     * Wraps one message's two ids, key and contents in a one-element item list; refreshChatDelay
     * and the temporary shift list stay unset.
     */
    public DCMsgContentsOttoEvent(long chatId, int chatType, long sBaseMsgId, long sMsgId2,
            String baseMsgKey, List<DCContent> dynamicContentList, boolean fromIncremental) {
        this.chatId = chatId;
        this.chatType = chatType;
        entities = new ArrayList<>();
        entities.add(new ChatMessageItem(sBaseMsgId, sMsgId2, baseMsgKey, dynamicContentList));
        this.dynamicContents = null;
        this.fromIncremental = fromIncremental;
    }

    public DCMsgContentsOttoEvent(long chatId, int chatType, List<ChatMessageItem> entities,
            boolean refreshChatDelay) {
        this.chatId = chatId;
        this.chatType = chatType;
        this.entities = entities;
        this.refreshChatDelay = refreshChatDelay;
    }

    public DCMsgContentsOttoEvent(long chatId, int chatType, List<ChatMessageItem> entities,
            @Nullable List<DynamicContent> dynamicContents, boolean refreshChatDelay) {
        // Delegates for the shared fields and then adds the dynamic contents, so this is the only
        // constructor that can set both lists.
        this(chatId, chatType, entities, refreshChatDelay);
        this.dynamicContents = dynamicContents;
    }

    /**
     * Puts the message into a one-element temporary shift list with a null key; fromIncremental
     * stays false and the item list is null.
     */
    public DCMsgContentsOttoEvent(long chatId, int chatType, long sBaseMsgId, long sMsgId2,
            List<DCContent> dynamicContentList) {
        this.chatId = chatId;
        this.chatType = chatType;
        temporaryShiftContents = new ArrayList<>();
        temporaryShiftContents.add(new TemporaryShiftContent(sBaseMsgId, sMsgId2, null,
                dynamicContentList));
        this.entities = null;
        this.dynamicContents = null;
    }

    /**
     * Leaves chatId and chatType at zero and the item list null; the tuple, even when null, is
     * passed straight into a new DynamicContent.
     */
    public DCMsgContentsOttoEvent(@Nullable DynamicContentTuple dynamicContentTuple) {
        dynamicContents = new ArrayList<>();
        dynamicContents.add(new DynamicContent(dynamicContentTuple));
        fromIncremental = true;
    }

    public long getChatId() {
        return chatId;
    }

    public int getChatType() {
        return chatType;
    }

    @Nullable
    public List<DynamicContent> getDynamicContents() {
        return dynamicContents;
    }

    /**
     * Returns the item list under another name; it is null for events from the temporary shift and
     * tuple constructors.
     */
    public List<ChatMessageItem> getPersonalContents() {
        return entities;
    }

    @Nullable
    public List<TemporaryShiftContent> getTemporaryShiftContents() {
        return temporaryShiftContents;
    }

    public boolean isFromIncremental() {
        return fromIncremental;
    }

    public boolean isRefreshChatDelay() {
        return refreshChatDelay;
    }
}
