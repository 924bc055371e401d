/*
 * Builds text-protocol message-reply packets on the device and feeds them into message handling as
 * if they had arrived. Each packet is a header block built from the entity and the current user
 * id, then a blank line, then a <msg_reply> body of <reply> elements. Both dispatch methods join
 * these parts, parse the bytes with BaseResponse2.parse2, wrap the result in a task, and pass task
 * and command to MessageLogic.onReceivedMessage. No state is kept between calls.
 */
package message.reply;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import account2.AccountManager2;

import com.baidu.hi.common.expressionreply.entity.bean.MsgReplyEntity;
import com.baidu.hi.common.expressionreply.entity.bean.MsgReplyExpEntity;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.logic.MessageLogic;

import app.msg.command.GetReplyUidsCommand;
import app.msg.command.MsgReplyUpdateCommand;

import app.db.FriendsDao;

import java.util.ArrayList;
import java.util.List;

import app.msgreply.MsgReplyRemindTask;
import app.msgreply.MsgReplyUidsTask;

import app.response.BaseResponse2;

public class MsgReplyMessageBuilder {

    public static String buildGetReplyUidsMessage(@NonNull MsgReplyEntity msgReplyEntity) {
        long userId = AccountManager2.getInstance().getUserIdValue();
        long chatId = msgReplyEntity.getChatId();
        int chatType = msgReplyEntity.getChatType();
        long expId = msgReplyEntity.getMsgKeyOne();
        long msgId2 = msgReplyEntity.getMsgId2();
        // The first line and every header end in CRLF, and an empty CRLF line closes the header
        // block, so the body must be appended after it. content-length is the fixed literal 329
        // and is not derived from the body. s_basemsgid carries getMsgKeyOne.
        return "msg 1.0 A 32\r\n" +
                "content-length:329\r\n" +
                "content-type:text\r\n" +
                "uid:" + userId + "\r\n" +
                "method:get_reply_uids\r\n" +
                "chat_id:" + chatId + "\r\n" +
                "chat_type:" + chatType + "\r\n" +
                "s_basemsgid:" + expId + "\r\n" +
                "s_msgid2:" + msgId2 + "\r\n" +
                "\r\n";
    }

    public static String buildReplyExpXml(@NonNull MsgReplyEntity msgReplyEntity) {
        // Takes up to 10 friends from the local table. Their imids become the uids of every reply
        // element, joined with ", ". With no friends, uids is empty.
        List<Friend> friends = FriendsDao.getInstance().listWhereLimit(null, null, null, "10");
        List<Long> uIds = new ArrayList<Long>();
        for (Friend friend: friends) {
            uIds.add(friend.getImid());
        }

        StringBuilder replyXml = new StringBuilder();
        List<MsgReplyExpEntity> msgReplies = msgReplyEntity.getExpEntities();
        // A null expression list yields an empty body, so the packet carries an empty
        // <msg_reply></msg_reply>.
        if (msgReplies != null) {
            for (MsgReplyExpEntity msgReply : msgReplies) {
                replyXml.append("<reply c=\"");
                replyXml.append(msgReply.getExpId());
                replyXml.append("\" t=\"1\" d=\"");
                replyXml.append("占位文字");
                replyXml.append("\" s=\"127\"");
                replyXml.append(" uids=\"");
                String uIdsStr = TextUtils.join(", ", uIds);
                replyXml.append(uIdsStr);
                replyXml.append("\" />");
            }
        }
        return replyXml.toString();
    }

    public static String buildReplyNotifyMessage(@NonNull MsgReplyEntity msgReplyEntity) {
        long userId = AccountManager2.getInstance().getUserIdValue();
        long chatId = msgReplyEntity.getChatId();
        int chatType = msgReplyEntity.getChatType();
        long expId = msgReplyEntity.getMsgKeyOne();
        long msgId2 = msgReplyEntity.getMsgId2();
        // The notification announces the next version: an entity at version 4 sends version:5.
        // need_remind is written as true or false.
        int version = msgReplyEntity.getVersion() + 1;
        return "msg 1.0 N 32\r\n" +
                "content-length:329\r\n" +
                "content-type:text\r\n" +
                "uid:" + userId + "\r\n" +
                "method:msg_reply_notify\r\n" +
                "chat_id:" + chatId + "\r\n" +
                "chat_type:" + chatType + "\r\n" +
                "s_basemsgid:" + expId + "\r\n" +
                "s_msgid2:" + msgId2 + "\r\n" +
                "version:" + version + "\r\n" +
                "need_remind:" + msgReplyEntity.isNeedRemind() + "\r\n" +
                "\r\n";
    }

    /**
     * Merges old and new replies. Old entries whose expId equals the first new entry's are
     * dropped, and the rest keep their description, chosen flag and uids. Each new entry is then
     * written as chosen with the current user id when action is "add", and otherwise as not chosen
     * with empty uids. Example: old [A, B], new [B], action add gives A unchanged, then B chosen
     * by the current user. action must be non-null, and the new list must be non-null and, when
     * old entries exist, non-empty.
     */
    public static String buildUpdatedReplyXml(@Nullable MsgReplyEntity oldReplyEntity, @NonNull MsgReplyEntity newReplyEntity, String action) {
        StringBuilder replyXml = new StringBuilder();
        if (oldReplyEntity != null && oldReplyEntity.getExpEntities() != null) {
            List<MsgReplyExpEntity> msgExpEntities = oldReplyEntity.getExpEntities();
            for (MsgReplyExpEntity msgReplyEntity : msgExpEntities) {
                String otherExpId = msgReplyEntity.getExpId();
                // Re-read for each old entry; the comparison uses only the first new entry.
                String currentExpId = newReplyEntity.getExpEntities().get(0).getExpId();
                if (otherExpId.equals(currentExpId)) {
                    continue;
                }
                replyXml.append("<reply c=\"");
                replyXml.append(msgReplyEntity.getExpId());
                replyXml.append("\"");
                replyXml.append(" t=\"1\"");
                replyXml.append(" d=\"");
                replyXml.append(msgReplyEntity.getDescription());
                replyXml.append("\"");
                replyXml.append(" s=\"127\"");
                replyXml.append(" chosen=\"");
                replyXml.append(msgReplyEntity.isChosen());
                replyXml.append("\"");
                replyXml.append(" uids=\"");
                replyXml.append(msgReplyEntity.getUIds());
                replyXml.append("\"");
                replyXml.append(" />");
            }
        }

        for (MsgReplyExpEntity msgReplyEntity : newReplyEntity.getExpEntities()) {
            replyXml.append("<reply c=\"");
            replyXml.append(msgReplyEntity.getExpId());
            replyXml.append("\"");
            replyXml.append(" t=\"1\"");
            replyXml.append(" d=\"");
            replyXml.append(msgReplyEntity.getDescription());
            replyXml.append("\"");
            replyXml.append(" s=\"127\"");
            replyXml.append(" chosen=\"");
            if (action.equals("add")) {
                replyXml.append("true\"");
            } else {
                replyXml.append("false\"");
            }

            replyXml.append(" uids=\"");
            if (action.equals("add")) {
                replyXml.append(AccountManager2.getInstance().getUserIdValue());
            } else {
                replyXml.append("");
            }
            replyXml.append("\"");
            replyXml.append(" />");
        }
        return replyXml.toString();
    }

    public static void dispatchGetReplyUids(@NonNull MsgReplyEntity msgReplyEntity) {
        String response = buildGetReplyUidsMessage(msgReplyEntity);
        response += "<msg_reply>";
        response += buildReplyExpXml(msgReplyEntity);
        response += "</msg_reply>";
        BaseResponse2 baseResponse = BaseResponse2.parse2(response.getBytes());

        // The third argument is an empty string. Chat id, chat type and message ids come from the
        // same entity as the packet headers.
        GetReplyUidsCommand getReplyUids = new GetReplyUidsCommand(
                msgReplyEntity.getChatId(), msgReplyEntity.getChatType(), "",
                msgReplyEntity.getMsgKeyOne(), msgReplyEntity.getMsgId2());
        MsgReplyUidsTask getUidsTask = new MsgReplyUidsTask(baseResponse);
        MessageLogic.getInstance().onReceivedMessage(getUidsTask, getReplyUids);
    }

    /**
     * oldReplyEntity may be null; buildUpdatedReplyXml then writes only the new entries.
     */
    public static void dispatchReplyNotify(MsgReplyEntity oldReplyEntity, @NonNull MsgReplyEntity newReplyEntity, String action) {
        String replyNotify = buildReplyNotifyMessage(newReplyEntity);
        replyNotify += "<msg_reply>";
        replyNotify += buildUpdatedReplyXml(oldReplyEntity, newReplyEntity, action);
        replyNotify += "</msg_reply>";
        BaseResponse2 baseResponse = BaseResponse2.parse2(replyNotify.getBytes());

        // The command carries the action, -1 and the current user id alongside the new entity.
        MsgReplyUpdateCommand msgReplyUpdate = new MsgReplyUpdateCommand(newReplyEntity, action, -1,
                AccountManager2.getInstance().getUserIdValue());
        MsgReplyRemindTask updateTask = new MsgReplyRemindTask(baseResponse);
        MessageLogic.getInstance().onReceivedMessage(updateTask, msgReplyUpdate);
    }
}
