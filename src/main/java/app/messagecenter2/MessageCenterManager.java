package app.messagecenter2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.entity.BizDataEntity;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.messagecenter.entity.MessageCenterEntity;
import com.baidu.hi.net.CommandReceiver;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.command.BizCommand;
import app.command.BizGetBizDataCommand;
import app.command.ProtocolRequest;
import app.messagecenter.MessageCenterColumns;
import app.messagecenter.MessageCenterDbUtil;
import app.response.BaseResponse2;
import app.response.BizDataUpdateResponse;
import app.response.BizGetBizDataResponse;

/**
 * 消息中心：@我、@全体、关注我的重要消息，拉取、存储和未读计数
 */
public class MessageCenterManager implements CommandReceiver {
    public static final String TAG = "MessageCenterManager";
    // unread keys read by MsgSwitchHelper: 1 @me or @all, 2 @me, 4 follow me
    public static final int KEY_AT = 1;
    public static final int KEY_AT_ME = 2;
    public static final int KEY_FOLLOW = 4;
    public static final int LIST_TYPE_QUICK_FILTER = 1;
    public static final String PREF_LAST_QUERY_TIME = "message_center_last_query_time";

    public static volatile MessageCenterManager instance;

    public final Map<Integer, Integer> unreadCounts = new ConcurrentHashMap<>();

    public static MessageCenterManager getInstance() {
        if (instance == null) {
            synchronized (MessageCenterManager.class) {
                if (instance == null) {
                    instance = new MessageCenterManager();
                }
            }
        }
        return instance;
    }

    @Override
    public List<String> getExpectedCommandKeys() {
        List<String> keys = new ArrayList<>();
        keys.add(BizGetBizDataCommand.getQueryKey());
        keys.add(BizCommand.TYPE + ProtocolRequest.SEPARATOR + "biz_data_update");
        keys.add(BizCommand.TYPE + ProtocolRequest.SEPARATOR + "biz_data_notify");
        return keys;
    }

    @Override
    public void onTimeout(@NonNull ProtocolRequest command) {
        LogUtil.e(TAG, "command timeout: " + command);
    }

    @Override
    public void onReceivedMessage(@NonNull BaseResponse2 response, @Nullable ProtocolRequest originCommand) {
        MessageCenterDbUtil db = MessageCenterDbUtil.getInstance();
        if (db == null) {
            return;
        }
        if (response instanceof BizGetBizDataResponse) {
            BizGetBizDataResponse dataResponse = (BizGetBizDataResponse) response;
            if (dataResponse.code != 200) {
                LogUtil.e(TAG, "get_biz_data failed: " + dataResponse.code);
                return;
            }
            if (dataResponse.quickFilterEntities != null && !dataResponse.quickFilterEntities.isEmpty()) {
                List<MessageCenterEntity> entities = new ArrayList<>();
                for (BizDataEntity data : dataResponse.quickFilterEntities) {
                    entities.add(toEntity(data));
                }
                db.saveEntities(entities);
            }
            PreferenceUtil.putLong(PREF_LAST_QUERY_TIME, dataResponse.lastQueryTime);
            // a non-zero offset means the server holds more pages
            if (dataResponse.offset > 0) {
                NetManager.getInstance().send(new BizGetBizDataCommand(LIST_TYPE_QUICK_FILTER,
                        dataResponse.lastQueryTime, dataResponse.offset, dataResponse.lastQueryTime));
            }
            notifyUnreadCountChanged();
        } else if (response instanceof BizDataUpdateResponse) {
            List<BizDataEntity> list = ((BizDataUpdateResponse) response).getBizDataList();
            if (list != null && !list.isEmpty()) {
                db.updateFromBizData(list);
                notifyUnreadCountChanged();
            }
        }
    }

    /**
     * chat_id, chat_type, s_basemsgid, s_msgid2 and msg_type of a quick filter row, as the biz
     * responses store them in BizDataEntity.
     */
    public MessageCenterEntity toEntity(BizDataEntity data) {
        MessageCenterEntity entity = new MessageCenterEntity();
        entity.setChatType(data.getBizType());
        if (entity.isGroupChatType(data.getBizType())) {
            entity.setGid(data.getBizId());
        } else {
            entity.setOppositeUid(data.getBizId());
        }
        entity.setsBaseMsgId(data.getMsgId());
        entity.setsMsgId2(data.getChatId());
        entity.setUnreadCount(1);
        String event = data.getContent();
        if ("atme".equals(event)) {
            entity.setAtState(MessageCenterEntity.STATE_ON);
        } else if ("atall".equals(event)) {
            entity.setNotifyState(MessageCenterEntity.STATE_ON);
        } else if ("follow".equals(event)) {
            entity.setFollowConversation(MessageCenterEntity.STATE_ON);
        }
        return entity;
    }

    /**
     * 拉取离线期间的重要消息，从上次拉取的时间开始
     */
    public void pullOfflineImportantMessages() {
        long lastQueryTime = PreferenceUtil.getLong(PREF_LAST_QUERY_TIME, 0L);
        NetManager.getInstance().send(new BizGetBizDataCommand(LIST_TYPE_QUICK_FILTER, lastQueryTime, 0, lastQueryTime));
    }

    /**
     * Pulls from the server when forced; otherwise recounts what is stored.
     */
    public void refreshImportantMsg(boolean pull) {
        if (pull) {
            pullOfflineImportantMessages();
        } else {
            notifyUnreadCountChanged();
        }
    }

    /**
     * Recounts the unread keys from the message center table.
     */
    public void notifyUnreadCountChanged() {
        MessageCenterDbUtil db = MessageCenterDbUtil.getInstance();
        if (db == null) {
            unreadCounts.clear();
            return;
        }
        List<MessageCenterEntity> atList = db.findByType(1, 0, false);
        int atMe = 0;
        for (MessageCenterEntity entity : atList) {
            if (entity.isAtMe()) {
                atMe++;
            }
        }
        unreadCounts.put(KEY_AT, atList.size());
        unreadCounts.put(KEY_AT_ME, atMe);
        unreadCounts.put(KEY_FOLLOW, db.findByType(4, 0, false).size());
        LogUtil.d(TAG, "unread counts: " + unreadCounts);
    }

    public Map<Integer, Integer> getUnreadCounts() {
        return Collections.unmodifiableMap(unreadCounts);
    }

    /**
     * @return the @me and @all counts stored for a group chat
     */
    public int[] getChatUnreadStats(long chatId, int chatType) {
        MessageCenterDbUtil db = MessageCenterDbUtil.getInstance();
        return db == null ? new int[2] : db.countGroupMentions(chatId, chatType);
    }

    /**
     * Follow-me rows show only while the follow switch is on and the row is not deleted.
     */
    public boolean isEntityVisible(MessageCenterEntity entity) {
        return entity != null && !entity.deleted && MCSettingLogic.getInstance().isFollowSwitchOn();
    }

    /**
     * Fills the body of stored rows from their messages, matched by base msg id and chat.
     */
    public void updateExistingEntities(List<MessageCenterEntity> entities, List<MessageChat> related) {
        for (MessageCenterEntity entity : entities) {
            for (MessageChat chat : related) {
                long target = entity.isGroupChat() ? chat.getOppositeOwner() : chat.getOppositeUid();
                if (chat.getMsgKeyOne() == entity.getsBaseMsgId() && target == entity.getTargetId()) {
                    entity.setContent(chat.getMsgBody());
                    break;
                }
            }
        }
    }

    public void deleteGroupMessages(long gid, int type) {
        MessageCenterDbUtil db = MessageCenterDbUtil.getInstance();
        if (db == null) {
            return;
        }
        db.deleteWhere(MessageCenterColumns.COLUMN_GID + "=? AND " + MessageCenterColumns.COLUMN_TYPE + "=?",
                new String[]{String.valueOf(gid), String.valueOf(type)});
        notifyUnreadCountChanged();
    }

    /**
     * Keeps the newest maxCount rows of the last 15 days.
     */
    public void trimMessages(int maxCount) {
        MessageCenterDbUtil db = MessageCenterDbUtil.getInstance();
        if (db != null) {
            db.deleteOldMessages(maxCount);
        }
    }
}
