/*
 * Handles emoji-style "expression replies" attached to chat messages, both incoming and outgoing.
 * Incoming update notifications and user-list responses are checked against the locally stored
 * message and written to one of three message stores, chosen by message type: 2 uses the group
 * store, 6 the topic store, and anything else the plain message store. The in-memory message is
 * then updated and the UI is told through event-bus posts, while the conversation's unread-reply
 * id list is kept in step. Outgoing replies work out add or delete from local state and send a
 * single-expression request. One shared instance comes from getInstance.
 */
package app.message;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.audio.AudioItemDelegate;
import app.chat.reply.ReplyAckListener;
import app.db.ConversationDBUtil;
import app.db.GroupMessageDbUtil;
import app.db.MessageDBUtil;
import app.db.TopicMessageDBUtil;
import app.expression.RecentExpManager;
import app.msg.command.MsgReplyUpdateCommand;
import app.msgreply.MsgReplySyncTask;
import app.msgreply.MsgReplyUpdateRequest;
import app.values.ConversationValueBuilder;

import account2.AccountManager2;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.common.expressionreply.Constant;
import com.baidu.hi.common.expressionreply.entity.bean.MsgReplyEntity;
import com.baidu.hi.common.expressionreply.entity.bean.MsgReplyExpEntity;
import com.baidu.hi.common.expressionreply.entity.event.ZenmeRaNotifyEvent;
import com.baidu.hi.common.expressionreply.entity.event.ZenmeRaRefreshDetailEvent;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.entity.Conversation;
import com.baidu.hi.logic.MessageLogic;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * <p>
 * 表情回复相关处理
 * </p>
 */
public class ExpressionReplyLogic {

    public static final String TAG = "ExpressionReplyLogic";

    /**
     * Receives MsgReplySyncTask results through notifyEvent. It may be null, and then results are
     * dropped. setListener replaces it rather than adding a second listener.
     */
    public ReplyAckListener listener;

    public static volatile ExpressionReplyLogic instance = null;

    /**
     * Double-checked locking. The volatile field lets threads that skip the lock see a fully built
     * instance, and the inner null check stops two racing threads from each creating one.
     */
    public static ExpressionReplyLogic getInstance() {
        if (instance == null) {
            synchronized (ExpressionReplyLogic.class) {
                if (instance == null) {
                    instance = new ExpressionReplyLogic();
                }
            }
        }
        return instance;
    }

    public void notifyEvent(@NonNull MsgReplySyncTask task) {
        // The field is copied to a local first, so a concurrent setListener(null) between the null
        // check and the call cannot cause a NullPointerException.
        ReplyAckListener  listener = this.listener;
        if (null != listener) {
            listener.onResult(task);
        }
    }

    //获取消息表情回复成功
    public void handleReplyUidResponse(MsgReplyEntity replyEntity, @NonNull List<MessageChat> chatMessages) {
        // A response with no expression entries carries nothing to apply, so it is logged and
        // ignored.
        if (replyEntity.getExpEntities() == null || replyEntity.getExpEntities().isEmpty()) {
            LogUtil.e(TAG, "[XP_UIDS]onMsgGetReplyUidResponse exp entity null or empty");
            return;
        }

        if (chatMessages.isEmpty()) {
            LogUtil.e(TAG, "[XP_UIDS]onMsgGetReplyUidResponse local msg null");
            return;
        }
        // Only the first expression entry and the first local message are used; any further
        // entries are ignored.
        applyReplyUidUpdate(replyEntity.getExpEntities().get(0), chatMessages.get(0));
    }

    //处理客户端接收到的表情更新
    public void handleUpdateNotify(MsgReplyEntity replyEntity, String rawXml, @NonNull List<MessageChat> localChatMsg) {
        if (localChatMsg.isEmpty()) {
            LogUtil.w(TAG, "[EXP_UPDATE]receive update notify: local msg null! " + replyEntity.toString());
            return;
        }
        {
            MessageChat result = localChatMsg.get(0);
            // Equal versions are dropped as well as older ones. With local version 5, a notify at
            // version 5 is ignored and one at version 6 is applied. With no local reply entity,
            // any version is applied.
            if (result.getReplyEntity() != null && result.getReplyEntity().getVersion() >= replyEntity.getVersion()) {
                LogUtil.w(TAG, "[EXP_UPDATE]receive update notify: remote version less than local! " + replyEntity);
                return;
            }
        }
        applyReplyUpdate(replyEntity, rawXml, localChatMsg.get(0));
    }

    public void onUpdateResponse(MsgReplyUpdateCommand command, MsgReplyUpdateRequest response) {
        // On any code other than 200, the user sees a failure toast and nothing is reported.
        if (response.code != 200) {
            LogUtil.w(TAG, "[EXP_UPDATE]receive response code->" + response.code);
            Utils.showErrorToastRes(R.string.blacklist_op_fail_tip);
            return;
        }
        // requireNonNull throws if the command has no reply entity or no expression list. Only the
        // first expression's id is reported, together with the command's report source.
        MsgReplyEntity replyEntity = Objects.requireNonNull(command.getReplyEntity());
        BusinessReport.reportExpressionReply(replyEntity.getMsgKeyOne(), Objects.requireNonNull(replyEntity.getExpEntities()).get(0).getExpId(), command.getReportSource());
    }

    //应用接收到的表情回复更新通知
    public final void applyReplyUpdate(MsgReplyEntity replyEntity, String rawXml, @NonNull MessageChat chatMessage) {
        LogUtil.d(TAG, "[EXP_UPDATE]receive update notify: " + replyEntity.toString() + rawXml);
        boolean isSuccess = false;
        // All three stores get the same arguments, including the message's cut count and the raw
        // XML as received.
        switch (chatMessage.getMsgType()) {
            case 2:
                isSuccess = GroupMessageDbUtil.getInstance().updateReply(replyEntity.getMsgKeyOne(), replyEntity.getMsgId2(), chatMessage.getCutCount(), replyEntity.getChatId(), rawXml, replyEntity.getVersion());
                break;
            case 6:
                isSuccess = TopicMessageDBUtil.getInstance().updateReply(replyEntity.getMsgKeyOne(), replyEntity.getMsgId2(), chatMessage.getCutCount(), replyEntity.getChatId(), rawXml, replyEntity.getVersion());
                break;
            default:
                isSuccess = MessageDBUtil.getInstance().updateReply(replyEntity.getMsgKeyOne(),
                        replyEntity.getMsgId2(),
                        chatMessage.getCutCount(), replyEntity.getChatId(), rawXml, replyEntity.getVersion());
                break;
        }

        // On a failed write this returns before the in-memory message, the UI event and the
        // conversation row are touched, so memory never runs ahead of the database.
        if (!isSuccess) {
            LogUtil.w(TAG, "[EXP_UPDATE]update db fail: " + replyEntity);
            return;
        }

        //设置表情回复更新发送给ui
        chatMessage.setMsgReplyEntity(replyEntity);

        //如果更新了表情回复通知
        HiApplication.getInstance().ottoEventPost(new ZenmeRaNotifyEvent(chatMessage));

        //刷新会话左下角表情回复
        ConversationValueBuilder builder = new ConversationValueBuilder(new Conversation());
        // Loads only the two unread-reply columns of the conversation matching chatId and
        // chatType. The check below goes on only when the filled conversation's id is above -1.
        ConversationDBUtil.getInstance().fillConversationBuilder(replyEntity.getChatId(),
                replyEntity.getChatType(), new String[]{
                        "msg_reply_unread_ids",
                        "msg_reply_unread_count"
                }, builder);
        if (builder.getValue().getId() > -1) {
            boolean isOutMsg = false;
            // The key pair is added to the unread list only when isNeedRemind() is true and
            // getTimeStamp() equals the current account's user id value. In every other case it is
            // removed.
            if (replyEntity.isNeedRemind() &&
                    replyEntity.getTimeStamp() == AccountManager2.getInstance().getUserIdValue()) {
                isOutMsg = true;
            }
            // The existing unread ids are read from getLabel() of the filled conversation.
            String oldIds = builder.getValue().getLabel();
            String ids;
            if (isOutMsg) {
                ids = AudioItemDelegate.addUnreadId(oldIds, replyEntity.getMsgKeyOne(), replyEntity.getMsgId2());
            } else {
                ids = AudioItemDelegate.removeUnreadId(oldIds, replyEntity.getMsgKeyOne(), replyEntity.getMsgId2());
            }
            // If the id string is unchanged, nothing is written and no UI event is sent. Otherwise
            // the count is recomputed from the new string, the row is saved and UI event 53 is
            // sent.
            if (!Objects.equals(oldIds, ids)) {
                LogUtil.w(TAG, "[EXP_TIPS]" + replyEntity.getChatId() + " 消息原文" + rawXml + " ids变化" + oldIds + "->" + ids);
                builder.setReplyUnreadIds(ids)
                        .setReplyUnreadCount(AudioItemDelegate.countUnreadIds(ids));
                ConversationDBUtil.getInstance().insertOrUpdateBuilder(builder);
                UIEvent.getInstance().sendEmpty(53);
            }
        }
    }

    //应用获取表情回复用户列表的回复 [应用接收到的表情回复用户列表]
    public final void applyReplyUidUpdate(MsgReplyExpEntity replyNotification, @NonNull MessageChat chatMessage) {
        // Changes below are made in place on the message's own reply entity, so they show up in
        // memory whether or not the database write later succeeds.
        MsgReplyEntity replyEntity = chatMessage.getReplyEntity();
        if (replyEntity == null) {
            LogUtil.w(TAG, "[XP_UIDS]receive uIds response: local reply entity null! " + chatMessage.getMsgKeyOne());
            return;
        }
        List<MsgReplyExpEntity> localExps = replyEntity.getExpEntities();
        if (localExps == null) {
            LogUtil.e(TAG, "[XP_UIDS]receive uIds response: local exp entity null! " + chatMessage.getMsgKeyOne());
            return;
        }

        //更新当前表情回复里面得UIds列表
        for (Iterator<MsgReplyExpEntity> iter = localExps.iterator(); iter.hasNext();) {
            MsgReplyExpEntity localExp = iter.next();
            if (!Objects.equals(localExp.getExpId(), replyNotification.getExpId())) {
                continue;
            }
            if (!Objects.equals(localExp.getExpType(), replyNotification.getExpType())) {
                continue;
            }
            // An identical uid list returns here, skipping the event and the database rewrite.
            if (Objects.equals(localExp.getUIds(), replyNotification.getUIds())) {
                LogUtil.w(TAG, "[XP_UIDS]receive uIds response: no change! " + replyNotification);
                return;
            }
            //本地uid表情回的人为0，删除
            if (replyNotification.getSum() == 0) {
                iter.remove();
            } else {
                //更新本地列表
                localExp.setChosen(replyNotification.isChosen());
                localExp.setUIds(replyNotification.getUIds());
                localExp.setSum(replyNotification.getSum());
            }

            // The event still carries localExp when it was just removed. The break stops at the
            // first matching entry.
            HiApplication.getInstance().ottoEventPost(new ZenmeRaRefreshDetailEvent(
                    3,
                    localExp,
                    chatMessage.getPeerId(),
                    chatMessage.getMsgType(),
                    chatMessage.getMsgKeyOne(),
                    chatMessage.getSMsgId2()));
            break;
        }

        //刷新数据库表情回复
        boolean isSuccess = false;
        // The whole in-memory entity is rewritten through toXml(), keeping its current version.
        // This also runs when no local expression matched the response.
        switch (chatMessage.getMsgType()) {
            case 2:
                isSuccess = GroupMessageDbUtil.getInstance().updateReply(replyEntity.getMsgKeyOne(), replyEntity.getMsgId2(), chatMessage.getCutCount(), replyEntity.getChatId(), replyEntity.toXml(), replyEntity.getVersion());
                break;
            case 6:
                isSuccess = TopicMessageDBUtil.getInstance().updateReply(replyEntity.getMsgKeyOne(), replyEntity.getMsgId2(), chatMessage.getCutCount(), replyEntity.getChatId(), replyEntity.toXml(), replyEntity.getVersion());
                break;
            default:
                isSuccess = MessageDBUtil.getInstance().updateReply(replyEntity.getMsgKeyOne(), replyEntity.getMsgId2(), chatMessage.getCutCount(), replyEntity.getChatId(), replyEntity.toXml(), replyEntity.getVersion());
                break;
        }

        // A failed write is only logged; the in-memory changes made above stay.
        if (!isSuccess) {
            LogUtil.w(TAG, "[EXP_UPDATE]update db fail: " + replyEntity);
        }
    }

    //断网情况下通知ui刷新
    public void refreshReplyDetail(long chatId, int chatType, String expId, int expType, long msgKeyOne, long msgId) {
        // When offline, a bare entity holding just the expression id and type is posted, so the UI
        // can refresh from what it already has.
        if (!NetworkUtil2.isNetworkConnected()) {
            MsgReplyExpEntity msgReplyExpEntity = new MsgReplyExpEntity();
            msgReplyExpEntity.setExpId(expId);
            msgReplyExpEntity.setExpType(expType);
            HiApplication.getInstance().ottoEventPost(new ZenmeRaRefreshDetailEvent(
                    1,
                    msgReplyExpEntity,
                    chatId,
                    chatType,
                    msgKeyOne,
                    msgId));
            return;
        }
        // When connected, the request goes out through MessageLogic.sendForwardRequest with the
        // same ids.
        MessageLogic.getInstance().sendForwardRequest(chatId, chatType, expId, msgKeyOne, msgId);
    }

    //发送表情回复
    public void sendReply(ChatInformation chatInformation, String expId, int expType, String text, @Constant.ReportSource int source) {
        // Type 7 is rejected silently, before the network check, so no toast is shown for it.
        if (7 == chatInformation.getMsgType()) {
            //该类型消息暂不支持表情回复
            return ;
        }
        // 网络状态无效
        if (!NetworkUtil2.isNetworkConnected()) {
            Utils.showErrorToastRes(R.string.alert_network_error);
            return;
        }

        //提取[]以内文字
        boolean isAdd = true;
        // Surrounding brackets are stripped, so "[smile]" becomes "smile". The input "[]" becomes
        // empty and falls back to the string below.
        if (text.startsWith("[")
                && text.endsWith("]")) {
            text = text.substring(1, text.length() - 1);
        }

        if (TextUtils.isEmpty(text)) {
            text = HiApplication.context.getString(R.string.cface);
        }
        {
            MsgReplyEntity localReply = chatInformation.getMsgReplyEntity();
            //判断当前回复表情是新增还是删除，本地有该表情回复，则为删除。否则为新增
            if (localReply != null) {
                List<MsgReplyExpEntity> replyExps = localReply.getExpEntities();
                outFor:
                if (replyExps != null) {
                    for (MsgReplyExpEntity replyExp : replyExps) {
                        if (replyExp.getExpType() == expType && replyExp.getExpId().equals(expId)) {
                            if (replyExp.isChosen()) {
                                isAdd = false;
                                // The labelled break leaves the enclosing if block, ending the
                                // search at the first chosen match.
                                break outFor;
                            }
                        }
                    }
                }
            }
        }

        //如果为新增回复加入表情面板
        if (isAdd) {
            // Only adds are recorded in the recent-expression list, under the "menu_emotion_1"
            // key.
            RecentExpManager.getSyncer().onReplaced("menu_emotion_1", expId);
        }

        // Each request carries exactly one expression: the one being toggled, with its description
        // text.
        List<MsgReplyExpEntity> replyExps = new ArrayList<>();
        //拼装表情回复数据
        {
            MsgReplyExpEntity curExp = new MsgReplyExpEntity();
            curExp.setExpId(expId);
            curExp.setExpType(expType);
            curExp.setDescription(text);
            replyExps.add(curExp);
        }

        //拼装表情回复放送体数据
        {
            MsgReplyEntity reply = new MsgReplyEntity();
            reply.setChatType(chatInformation.getMsgType());
            reply.setChatId(chatInformation.getChatId());
            reply.setMsgKeyOne(chatInformation.getMsgKeyOne());
            reply.setMsgId2(chatInformation.getMsgid2());
            // It is sent with "add" or "del". The uid passed is the current account's user id when
            // isMsgInOut() is true, and otherwise chatInformation.oppositeUid.
            reply.setExpEntities(replyExps);

            //发送消息
            MessageLogic.getInstance().sendReplyMessage(reply, isAdd ? "add" : "del", source,
                chatInformation.isMsgInOut() ? AccountManager2.getInstance().getUserIdValue() : chatInformation.oppositeUid);
        }
    }

    //对多种消息进行表情回复功能，针对于不同消息子类存取表情回复
    public void saveRepliesInTransaction(int chatType, List<MsgReplyEntity> replyEntities) {
        SQLiteDatabase db = null;
        try {
            // The database whose transaction wraps the batch is chosen from the chatType argument.
            // Each entity is then routed by its own getChatType() inside updateReplyMsg.
            switch (chatType) {
                case 2:
                    db = GroupMessageDbUtil.getInstance().getHelper().getDatabase();
                    break;
                case 6:
                    db = TopicMessageDBUtil.getInstance().getHelper().getDatabase();
                    break;
                default:
                    db = MessageDBUtil.getInstance().getHelper().getDatabase();
                    break;
            }
            db.beginTransaction();
            for (MsgReplyEntity msgReply : replyEntities) {
                updateReplyMsg(msgReply);
            }
            // The commit is marked only after every entity has gone through updateReplyMsg.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // Any exception is logged and swallowed. Because setTransactionSuccessful was not
            // reached, endTransaction in finally rolls the batch back.
            LogUtil.e(TAG, "", e);
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }

    //根据具体消息类型设置不同消息（群消息，话题消息，个人消息）表情回复
    public void updateReplyMsg(MsgReplyEntity replyEntity) {
        boolean isSuccess = false;
        // Uses updateReplyIfNewer with the entity's getMsgReply() payload. Unlike
        // applyReplyUpdate, no cut count and no in-memory or UI update are involved.
        switch (replyEntity.getChatType()) {
            case 2: {
                isSuccess = GroupMessageDbUtil.getInstance().updateReplyIfNewer(
                    replyEntity.getMsgKeyOne(), replyEntity.getMsgId2(),
                    replyEntity.getChatId(), replyEntity.getMsgReply(), replyEntity.getVersion()
                );
            } break;
            case 6: {
                isSuccess = TopicMessageDBUtil.getInstance().updateReplyIfNewer(
                    replyEntity.getMsgKeyOne(), replyEntity.getMsgId2(),
                    replyEntity.getChatId(), replyEntity.getMsgReply(), replyEntity.getVersion()
                );
            } break;
            default:{
                isSuccess = MessageDBUtil.getInstance().updateReplyIfNewer(
                    replyEntity.getMsgKeyOne(), replyEntity.getMsgId2(),
                    replyEntity.getChatId(), replyEntity.getMsgReply(), replyEntity.getVersion()
                );
            }
        }
        // The result is only logged, so one failed entity does not stop or roll back the rest of a
        // batch.
        LogUtil.i("ExpressionReplyTransaction", "updateExpressionRelayMsg result->" + isSuccess);
    }

    //检查是否支持消息表情回复
    public static boolean isSupportedMsgType(int type)
    {
        // A fixed set of accepted message types. Type 7, which sendReply rejects, is not in it.
        return type == 0 || type == 4 || type == 2 || type == 36 || type == 54 || type == 55 || type == 56
                || type == 49 || type == 50 || type == 64 || type == 65 || type == 1 || type == 3 || type == 5
                || type == 28 || type == 27 || type == 19 || type == 20 || type == 18 || type == 31
                || type == 30 || type == 32 || type == 93 || type == 92;
    }

    /**
     * A single slot: a new listener replaces the old one, and null clears it.
     */
    public void setListener(ReplyAckListener listener) {
        this.listener = listener;
    }
}
