/*
 * Keeps message attachments in the local database in step with server-side analysis cards, and
 * announces each change on the application event bus. A batch query goes out through
 * requestBatchAnalysis. The server's batch reply and its single-message pushes both arrive in
 * onReceivedMessage, which routes them to handleBatchResponse or handleNotify. Each path wraps the
 * card XML in a MsgAttachment flagged as recognised, writes it to the attachments column of the
 * table chosen by chat type, and then posts a MsgAttachmentChangedOttoEvent.
 */
package msg.analysis;

import android.content.ContentValues;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.HiApplication;
import com.baidu.hi.common.msg.analysis.MsgAttachmentChangedOttoEvent;
import com.baidu.hi.syribex.engine.bean.MsgAttachment;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.net.CommandReceiver;
import com.baidu.hi.net.MessageHelper;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.utils.TaskExecutor;

import app.db.GroupMessageDbUtil;
import app.db.MessageDBUtil;
import app.db.TopicMessageDBUtil;

import xml.XmlNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.command.ProtocolRequest;

import app.response.BaseResponse2;

public class MsgAnalysisHandler implements CommandReceiver {

    /**
     * Holds the shared handler; volatile so the double-checked creation in getInstance publishes a
     * fully built object to other threads.
     */
    public static volatile MsgAnalysisHandler instance;

    public static MsgAnalysisHandler getInstance() {
        if (instance == null) {
            synchronized (MsgAnalysisHandler.class) {
                if (instance == null) {
                    instance = new MsgAnalysisHandler();
                }
            }
        }
        return instance;
    }

    public static void notifyAttachmentChanged(long chatId, int chatType,
                                               long sMsgId2, long sBaseMsgId, MsgAttachment attachment) {
        postAttachmentChanged(chatId, chatType, sMsgId2, sBaseMsgId, attachment);
    }

    public static void postAttachmentChanged(long chatId, int chatType,
                                             long sMsgId2, long sBaseMsgId, MsgAttachment attachment) {
        // Builds an event for a single message: the flag is false and sMsgId2 is carried, whereas
        // the batch path passes true and 0.
        MsgAttachmentChangedOttoEvent event = new MsgAttachmentChangedOttoEvent(chatId, chatType,
                false, sMsgId2);
        event.addStruct(sBaseMsgId, attachment);
        HiApplication.getInstance().ottoEventPost(event);
    }

    /**
     * Queries every message in chatInfoList with no picture-wall entries; the reply comes back
     * later through onReceivedMessage into handleBatchResponse.
     */
    public void requestBatchAnalysis(long chatId, int chatType,
                                     @NonNull List<ChatInformation> chatInfoList) {
        MsgBatchGetAnalysisQuery req = new MsgBatchGetAnalysisQuery(chatId, chatType, chatInfoList,
                null);
        NetManager.getInstance().sendCommandDefault(req);
    }

    /**
     * Both the batch reply key and the push notify key are registered, so onReceivedMessage
     * receives both response types.
     */
    @Override
    public List<String> getExpectedCommandKeys() {
        List<String> result = new ArrayList<>(1);
        result.add(MsgBatchGetAnalysisResult.getCommandKey());
        result.add(MsgAnalysisNotify.getCommandKey());
        return result;
    }

    public final void handleBatchResponse(MsgBatchGetAnalysisResult result) {
        List<XmlNode> syriBexSet = result.getSyriBexSet();

        // A missing or empty card set means no database write and no event.
        if (syriBexSet == null || syriBexSet.isEmpty()) {
            return;
        }

        // The three lists are filled in step, so index i in each refers to the same card; the
        // update call and the event loop below rely on this alignment.
        List<ContentValues> contentValues = new ArrayList<>();
        List<Long> baseMsgKeys = new ArrayList<>();
        List<MsgAttachment> dynamicAttachments = new ArrayList<>();

        for (XmlNode node : syriBexSet) {
            MsgAttachment attachment = new MsgAttachment();
            attachment.setDcRecgFlag(true);
            attachment.setDcRecXml(node.getText());

            dynamicAttachments.add(attachment);

            ContentValues cv = new ContentValues();
            cv.put("attachments",
                    MsgAttachment.generateJsonStrForDb(attachment));
            contentValues.add(cv);
            // The card's s_basemsgid becomes the msg_key_one value its row is matched on.
            baseMsgKeys.add(node.getLong("s_basemsgid"));
        }

        Long[] keys = baseMsgKeys.toArray(new Long[0]);
        // Every card belongs to the chat named in the reply header, so that chat id is repeated
        // once per row; e.g. three cards for chat 42 give chatIds [42, 42, 42] alongside keys [k1,
        // k2, k3].
        Long[] chatIds = new Long[contentValues.size()];
        Arrays.fill(chatIds, result.getChatId());

        // Chat type picks the table: 2 (group) and 6 (topic) match the chat on opposite_owner,
        // while any other type uses the one-to-one table's opposite_uid column.
        switch (result.getChatType()) {
            case 2:
                GroupMessageDbUtil.getInstance().updateAllWhere(contentValues,
                        "msg_key_one", keys, "opposite_owner", chatIds);
                break;
            case 6:
                TopicMessageDBUtil.getInstance().updateAllWhere(contentValues,
                        "msg_key_one", keys, "opposite_owner", chatIds);
                break;
            default:
                MessageDBUtil.getInstance().updateAllWhere(contentValues,
                        "msg_key_one", keys, "opposite_uid", chatIds);
                break;
        }

        // One event carries every card in the reply and is built only after the database updates
        // have been issued.
        MsgAttachmentChangedOttoEvent event = new MsgAttachmentChangedOttoEvent(result.getChatId(),
                result.getChatType(), true, 0L);

        for (int i = 0; i < keys.length; i++) {
            event.addStruct(keys[i], dynamicAttachments.get(i));
        }

        HiApplication.getInstance().ottoEventPost(event);
    }

    /**
     * Applies a single pushed card to one message row. isRetry is false on first delivery and true
     * on the one delayed repeat, so there are at most two attempts.
     */
    public final void handleNotify(MsgAnalysisNotify msgAnalysisNotify, boolean isRetry) {
        XmlNode syriBex = msgAnalysisNotify.getSyriBex();
        if (syriBex == null) {
            return;
        }

        long chatId = msgAnalysisNotify.getChatId();
        int chatType = msgAnalysisNotify.getChatType();
        long sBaseMsgId = msgAnalysisNotify.getSBaseMsgId();
        long sMsgId2 = msgAnalysisNotify.getSMsgId2();
        long notifyCreateTime = msgAnalysisNotify.getCreateTime();

        String syriBexXml = syriBex.getText();

        MsgAttachment newMsgAttachment = new MsgAttachment();
        newMsgAttachment.setDcRecgFlag(true);
        newMsgAttachment.setDcRecXml(syriBexXml);

        ContentValues cv = new ContentValues();
        cv.put("attachments",
                MsgAttachment.generateJsonStrForDb(newMsgAttachment));

        // On success, AttachmentChangedTask runs 200 ms later with the notify's creation time. If
        // a retry also fails, the card is dropped without further attempts.
        if (updateAttachments(chatType, cv, sBaseMsgId, sMsgId2, chatId)) {
            AttachmentChangedTask task = new AttachmentChangedTask(chatId, chatType, notifyCreateTime, sBaseMsgId, newMsgAttachment);

            TaskExecutor.getInstance().postDelayed(task, 200L);
        } else if (!isRetry) {
            // No row updated: try once more after a delay
            TaskExecutor.getInstance().postDelayed(() -> {
                // The original notify object is reused, so its createTime still reflects the first
                // arrival.
                retryNotify(msgAnalysisNotify);
            }, 500L);
        }
    }

    private void retryNotify(MsgAnalysisNotify msgAnalysisNotify) {
        handleNotify(msgAnalysisNotify, true);
    }

    /**
     * msgKey is the base message id stored in msg_key_one. Group and topic rows must also match
     * s_msg_id_2 and opposite_owner. The one-to-one table matches only msg_key_one and
     * opposite_uid, so sMsgId2 is not used there. Every query is limited to rows with
     * next_sub_id=0, and the result is the chosen updateWhere's own boolean.
     */
    public boolean updateAttachments(int chatType, ContentValues cv, long msgKey, long sMsgId2, long chatId) {
        boolean isImportResult;
        switch (chatType) {
            case 2:
                isImportResult = GroupMessageDbUtil.getInstance().updateWhere(cv,
                        "msg_key_one=? and s_msg_id_2=? and opposite_owner=? and next_sub_id=0",
                        new String[]{String.valueOf(msgKey),
                                String.valueOf(sMsgId2), String.valueOf(chatId)});
                break;
            case 6:
                isImportResult = TopicMessageDBUtil.getInstance().updateWhere(cv,
                        "msg_key_one=? and s_msg_id_2=? and opposite_owner=? and next_sub_id=0",
                        new String[]{String.valueOf(msgKey),
                                String.valueOf(sMsgId2), String.valueOf(chatId)});
                break;
            default:
                isImportResult = MessageDBUtil.getInstance().updateWhere(cv,
                        "msg_key_one=? and opposite_uid=? and next_sub_id=0",
                        new String[]{String.valueOf(msgKey),
                                String.valueOf(chatId)});
                break;
        }
        return isImportResult;
    }

    @Override
    public void onReceivedMessage(@NonNull BaseResponse2 message, @Nullable ProtocolRequest request) {
        // Any other response type is ignored; pushes enter with isRetry false, so each gets its
        // single retry.
        if (message instanceof MsgAnalysisNotify) {
            handleNotify((MsgAnalysisNotify) message, false);
        } else if (message instanceof MsgBatchGetAnalysisResult) {
            handleBatchResponse((MsgBatchGetAnalysisResult) message);
        }
    }

    @Override
    public void onTimeout(ProtocolRequest request) {
        // Hands the timed-out request back to MessageHelper together with this receiver; no local
        // state changes.
        MessageHelper.dispatchMessage(this, request);
    }
}
