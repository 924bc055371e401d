/*
 * Turns session records from the native message-history channel into Conversation objects and
 * feeds them into the ConversationManager cache. Channel events reach onChannelEvent for the two
 * ids listed by getEventIds: one reloads every session synchronously, and the other applies a
 * change to a single session. Both paths go through toConversation. fetchConversation pulls one
 * record on demand and caches it. The two setting methods first patch the cached Conversation in
 * place, then send the new value to DynamicConfigManager under a ConversationSettingType code.
 */
package com.baidu.hi.flutter.main.logic;

import androidx.annotation.Nullable;

import com.baidu.hi.entity.Conversation;
import com.baidu.hi.elveren.ChannelParam;
import com.baidu.hi.elveren.LastContactRecord;
import com.baidu.hi.elveren.MsghistoryContactChangedNotify;
import com.baidu.hi.elveren.MsghistoryGetAllSessionsSyncReply;
import com.baidu.hi.elveren.MsghistoryGetSessionRecordSyncReply;
import com.baidu.hi.logic.TranslateLogic;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.UIEvent;

import java.util.ArrayList;
import java.util.List;

import newhome.HiCoreChannelObserver;
import newhome.ConversationConfig;
import newhome.DynamicConfigManager;
import newhome.HiCoreCallbacks;
import newhome.DynamicConfigKeys;
import newhome.ConversationManager;

/**
 * Observer on the ElveRen channel that turns session records into Conversation objects and keeps
 * ConversationManager's cache in step with them.
 */
public class ElveRenConversationLogic implements HiCoreChannelObserver {
    public static final String TAG = "ElveRenConversationLogic";

    /**
     * Volatile, so a thread passing the unlocked null check in getInstance never sees a partly
     * constructed object.
     */
    public static volatile ElveRenConversationLogic instance;

    /**
     * Double-checked creation: the outer check skips locking once the instance exists, and the
     * inner check under the class lock stops two threads that both saw null from each building
     * one.
     */
    public static ElveRenConversationLogic getInstance() {
        if (instance == null) {
            synchronized (ElveRenConversationLogic.class) {
                if (instance == null) {
                    instance = new ElveRenConversationLogic();
                }
            }
        }

        return instance;
    }

    @Override
    public void onChannelEvent(int eventId, @Nullable ChannelParam params) {
        // Any event id other than the two registered in getEventIds falls to the default branch
        // and is ignored.
        switch (eventId) {
            case 5088:
                loadAllConversations();
                break;
            case 5089:
                // The instanceof test also rejects null, so a 5089 event with no payload or with
                // another payload type does nothing.
                if (params instanceof MsghistoryContactChangedNotify) {
                    handleContactChanged((MsghistoryContactChangedNotify) params);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public List<Integer> getEventIds() {
        // Builds a new list on each call. Its ids must match the case labels in onChannelEvent, so
        // a new case also needs its id added here.
        List<Integer> eventIds = new ArrayList<>();
        eventIds.add(5088);
        eventIds.add(5089);
        return eventIds;
    }


    /**
     * 处理会话数据变更
     */
    public final void handleContactChanged(MsghistoryContactChangedNotify rsp) {
        // Event type 2 removes the session by chat id and type without reading the record. Any
        // other type is treated as an add or update, which is skipped when the record is missing
        // or toConversation rejects it.
        if (rsp.getEventType() == 2) {
            ConversationManager.getInstance().removeConversation(rsp.getChatId(), rsp.getChatType());
        } else {
            if (rsp.getRecord() != null) {
                Conversation conversation = toConversation(rsp.getRecord());
                if (conversation != null) {
                    ConversationManager.getInstance().updateConversation(conversation);
                }
            }
        }
    }

    @Nullable
    public final Conversation toConversation(LastContactRecord record) {
        // A null record or a chat id of 0 yields null, so callers must null-check the result.
        if (record == null || record.getChatId() == 0) {
            return null;
        }

        Conversation conversation = new Conversation();
        conversation.setType(record.getChatType());
        conversation.setChatId(record.getChatId());
        // Boolean flags become ints, so stick true is stored as 1 and false as 0; the two flags
        // below follow the same rule. Fields not copied here keep the Conversation defaults.
        conversation.setStick(record.getStick() ? 1 : 0);
        conversation.setStickOrder(record.getStickOrder());
        conversation.setLastShowSBaseMsgId(record.getLastShowSBasemsgid());

        conversation.setAutoTranslation(record.getAutoTranslation() ? 1 : 0);
        conversation.setLinkRecognize(record.getLinkRecongize() ? 1 : 0);
        conversation.setFromElveRen(true);

        return conversation;
    }

    /**
     * 拉取全部会话并写入会话缓存
     */
    public final void loadAllConversations() {
        // Blocking call on the caller's thread. If the reply or its session list is null, the
        // cache is left alone and no UI event is sent.
        MsghistoryGetAllSessionsSyncReply reply = DynamicConfigManager.getAllSessionsSync(DynamicConfigKeys.userId);
        //更新会话列表
        if (reply != null && reply.getSessions() != null) {
            boolean showPinnedDeleted = ConversationConfig.getInstance().isShowDeletedStick();
            LogUtil.w(TAG, "getAllConversation() called size:" + reply.getSessions().size());
            for (LastContactRecord record : reply.getSessions()) {
                // Deleted records are dropped unless deleted pinned sessions are configured to
                // show and this one is pinned. For example, deleted and stuck with the option on
                // is kept, while deleted and not stuck is skipped.
                if (record.getDeleted()) {
                    if (showPinnedDeleted && record.getStick()) {
                        ;//不做数据过滤
                    } else {
                        continue;
                    }
                }
                Conversation conversation = toConversation(record);
                // Records are added one at a time; this method does not clear the cache first.
                ConversationManager.getInstance().addConversation(conversation);
            }
            LogUtil.w(TAG, "getAllConversation() conversation cache size:" + ConversationManager.getInstance().getCacheSize());

            // Sent once, after the whole list has been added, and only when a reply arrived.
            UIEvent.getInstance().send(4376);
        }
    }

    /**
     * 筛选出展示类型为 1 或 4 的会话
     *
     * @return 列表
     */
    public List<Conversation> getFilteredConversations() {
        // Reads from the cache only, with no network call. The result is a new list in cache order
        // holding just display types 1 and 4, so editing it does not change the cache list.
        List<Conversation> conversationList = ConversationManager.getInstance().getConversations(Integer.MAX_VALUE, true, false);
        List<Conversation> conversations = new ArrayList<>();
        for (Conversation conversation : conversationList) {
            int displayType = conversation.getDisplayType();
            if (displayType == 1
                    || displayType == 4) {
                conversations.add(conversation);
            }
        }
        return conversations;
    }

    public Conversation fetchConversation(long chatId, int chatType) {
        LogUtil.d(TAG, "getConversation() called with: chatIdOrMsgType = [" + chatId + "], chatType = [" + chatType + "]");
        // Blocking single-record fetch. When it succeeds, the converted object is both cached and
        // returned. When the reply or its record is missing, it returns null and the cache is
        // untouched.
        MsghistoryGetSessionRecordSyncReply reply = DynamicConfigManager.getSessionRecordSync(DynamicConfigKeys.userId, chatId, chatType, true);
        if (reply != null && reply.getRecord() != null) {
            Conversation conversation = toConversation(reply.getRecord());
            ConversationManager.getInstance().addConversation(conversation);
            return conversation;
        }
        return null;
    }

    /**
     * 先更新本地缓存中的会话，再同步设置
     */
    public void setAutoTranslate(long chatId, int chatType, boolean isAuto) {
        // When the session is not cached, only the remote setting below is sent.
        Conversation conversation = ConversationManager.getInstance().getConversation(chatId, chatType, false);
        if (conversation != null) {
            conversation.setAutoTranslation(TranslateLogic.toSettingValue(isAuto));
        }

        // The remote call gets the raw boolean and code 2. Its callback returns 0 without reading
        // resultCode, so the cached value set above is left as it is.
        DynamicConfigManager.setSessionSetting(
                DynamicConfigKeys.userId,
                chatId,
                chatType,
                ConversationSettingType.autoTranslate.value,
                isAuto,
                new HiCoreCallbacks.SettingCallback() {
                    @Override
                    public int onResult(int resultCode, int inputControlStatus) {
                        return 0;
                    }
                });
    }

    public void setLinkRecognition(long chatId, int chatType, boolean isLink) {
        // Works like setAutoTranslate, but stores a plain 1 or 0 and sends code 1.
        Conversation conversation = ConversationManager.getInstance().getConversation(chatId, chatType, false);
        if (conversation != null) {
            conversation.setLinkRecognize(isLink ? 1 : 0);
        }

        DynamicConfigManager.setSessionSetting(
                DynamicConfigKeys.userId,
                chatId,
                chatType,
                ConversationSettingType.linkRecognition.value,
                isLink,
                new HiCoreCallbacks.SettingCallback() {
                    @Override
                    public int onResult(int resultCode, int inputControlStatus) {
                        return 0;
                    }
                });
    }

    /**
     * The int codes are passed as the setting type to DynamicConfigManager.setSessionSetting.
     */
    public enum ConversationSettingType {
        linkRecognition(1),
        autoTranslate(2);
        final int value;
        ConversationSettingType(int value) {
            this.value = value;
        }
    }
}
