package com.baidu.hi.common.msg;

import android.content.ContentValues;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.baidu.hi.common.editor.NoOpUploadListener;
import com.baidu.hi.syribex.engine.bean.MsgAttachment;
import com.baidu.hi.entity.CIImgInfo;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.entity.ElriLorObject;
import com.baidu.hi.entity.ShareMessage;
import com.baidu.hi.file.bos.FileStatus;
import com.baidu.hi.file.fileshare.FShareFile;
import com.baidu.hi.logic.ConversationSyncLogic;
import com.baidu.hi.share.ContentType;
import com.baidu.hi.task.models.OATask;
import com.baidu.hi.utils.AnalyticsEvents;
import com.baidu.hi.utils.BitmapLoader;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.MessagePatterns;
import com.baidu.hi.utils.MsgSenderReport;
import com.baidu.hi.utils.ReportManager;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.widget.textlink.LinkRegLogic;

import app.db.GroupMessageDbUtil;
import app.db.MessageDBUtil;
import app.db.TopicMessageDBUtil;
import app.response.VerifyResponse;
import app.chat.message.BaseMessage;
import app.chat.message.BosFileMessage;
import app.chat.message.ImageMessage;
import app.chat.message.MultiImageMessage;
import app.chat.message.PictureMessage;
import app.chat.message.ReplyMessage;
import app.chat.message.ShareActivityMessage;
import app.chat.message.ShareImageFileMessage;
import app.chat.message.TaskMessage;
import app.chat.message.VideoMessage;
import app.config10.ImageCompressedResult;
import app.dc.report.DcReporter;
import app.task.ProcessorTask;
import transaction.BaseTransaction;
import transaction.TransactionCallback;
import transaction.TransactionChannel;
import chat.msg.transfer.BosFileTransferProcessor;
import chat.msg.transfer.BosFileTransferRequest;
import chat.msg.transfer.CreateTodoProcessor;
import chat.msg.transfer.CreateTodoRequest;
import chat.msg.transfer.ImgTransferProcessor;
import chat.msg.transfer.ImgTransferRequest;
import chat.msg.transfer.MsgSenderListener;
import chat.msg.transfer.MsgSendContext;
import chat.msg.transfer.VideoTransferProcessor;
import chat.msg.transfer.VideoTransferRequest;


import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;

/**
 * One instance drives one message. Processors started here receive this instance as their
 * listener, except the multi-image chain, which uses an anonymous listener that calls back into
 * this instance.
 */
public class MsgSenderTransaction extends BaseTransaction implements MsgSenderListener {
    public static final String TAG = "MsgSenderTransaction";

    /**
     * Set through setMessage before doWork runs. checkParams rejects a null message or one whose
     * receiver id or chat type is not positive.
     */
    public BaseMessage currentMessage;

    /**
     * Optional. When it is null, or when its onMessageStatusChanged returns false, status changes
     * go out through UIEvent instead.
     */
    public MsgSendListener callback;

    /**
     * Created with a count of one at the start of doWork and counted down once on every exit from
     * doWork. While it is still null, waitFinish returns at once.
     */
    public CountDownLatch sendLatch;

    /**
     * collectReplyTargets appends to this list, and its recursive calls share it. reportElriLor
     * then sends one report for each entry.
     */
    public final List<MessageChat> replyTargets = new ArrayList<>();

    /**
     * 上报回复链路.
     */
    private void reportElriLor(MessageChat sendMessage) {
        // Only the first quote is followed. A message with no quotes produces no report.
        if (sendMessage.getReplyQuotes() == null
                || sendMessage.getReplyQuotes().isEmpty()) {
            return;
        }

        ElriLorObject quoteObj = sendMessage.getReplyQuotes().get(0);
        long replyKeyOne = quoteObj.sBasementId;
        long replyMsgId2 = quoteObj.sMsgId2;
        int msgType = sendMessage.getMsgType();

        // A quoted key of zero or less is not looked up.
        if (replyKeyOne <= 0) {
            return;
        }

        // This runs on the TaskExecutor thread. Exceptions are caught and logged, including the
        // NumberFormatException Long.parseLong throws when getMsgIdText is not numeric.
        try {
            collectReplyTargets(msgType, replyKeyOne, replyMsgId2);
            // Each collected target yields one report carrying the new message's key, the directly
            // quoted key and the target's own key.
            for (MessageChat replyTarget : replyTargets) {
                BusinessReport.reportReplyMessage(sendMessage.getMsgKeyOne(), replyKeyOne,
                        replyTarget.getMsgKeyOne(), Long.parseLong(sendMessage.getMsgIdText()));
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "回复消息上报失败", e);
        }
    }

    /**
     * Builds at most one MsgSenderReport. Statuses 0 and 6 give a failure report, status 1 gives a
     * success report, and any other status returns without reporting. The total is the sum of the
     * three stage durations; for example, 120 + 300 + 80 gives a cast time of "500".
     */
    public final void reportMsgSendEvent(BaseMessage message, int newStatus) {
        if (message == null) {
            LogUtil.e(TAG, "reportMsgSendEvent message null.");
            return;
        }
        long prepareTime = message.getDuration();
        long packingTime = message.getUploadDuration();
        long sendTime = message.getSendDuration();
        long totalTime = prepareTime + packingTime + sendTime;

        LogUtil.i(TAG, "SEND MESSAGE COST: " + prepareTime + "|" + packingTime + "|" + sendTime + "|" + totalTime);

        ChatInformation info = message.getChatInfo();
        // Because chat info is checked here, the getChatInfo() call inside mapMsgTypeToReportType
        // below sees a non-null value.
        if (info == null) {
            LogUtil.e(TAG, "reportMsgSendEvent ChatInformation null.");
            return;
        }
        long msgId1 = info.getMsgKeyOne();
        String msgId2 = info.getDiffKey();
        long chatId = info.getChatId();
        int msgType = info.getMsgType();
        String stime = info.getMsgCtime();
        int msgType2 = mapMsgTypeToReportType(message);
        boolean isFakeReady = message.isResendable();
        int sendType = message.getStatus();

        MsgSenderReport sendReport = null;
        // Failure reports carry the message's sequence and key as the code and text. Failure paths
        // set these to -1 and a reason string, such as "upload video fail", before they reach
        // here.
        int code = message.getSequence();
        String baseMsg = message.getMsgKey() == null ? "" : message.getMsgKey();
        // Statuses 0 and 6 both produce report type 7 and differ only in fail stage (1 for 0, 0
        // for 6). Status 1 produces type 6 with the server key and the total time.
        switch (newStatus) {
            case 0: {
                sendReport = new MsgSenderReport(7);
                sendReport.setFailStage(1);
                sendReport.setFailDetail("");
                sendReport.setFailCode(code);
                sendReport.setFailMsg(baseMsg);
                break;
            }
            case 6: {
                sendReport = new MsgSenderReport(7);
                sendReport.setFailStage(0);
                sendReport.setFailDetail("");
                sendReport.setFailCode(code);
                sendReport.setFailMsg(baseMsg);
                break;
            }
            case 1: {
                sendReport = new MsgSenderReport(6);
                sendReport.setBaseMsgId(msgId1);
                sendReport.setCastTime(String.valueOf(totalTime));
                break;
            }
            default:
                break;
        }

        if (sendReport == null) {
            return;
        }
        // These shared fields are added only after a report has been chosen, so both failure and
        // success reports carry them.
        sendReport.setMsgDiffKey(msgId2);
        sendReport.setChatId(chatId);
        sendReport.setChatType(msgType);
        sendReport.setCtime(stime);
        sendReport.setMsgType(msgType2);
        sendReport.setTemp(isFakeReady);
        sendReport.setSendType(sendType);
        LogUtil.d(TAG, "===> send report event: " + sendReport);
        ReportManager.getInstance().reportLog(sendReport);
    }

    /**
     * 根据消息类型映射上报的消息类型.
     */
    public final int mapMsgTypeToReportType(BaseMessage message) {
        // Translates the display message type into a report code; an unlisted type is logged and
        // returns -1. Callers must pass a message whose chat info is set, because it is
        // dereferenced without a check. Most cases are fixed codes. Type 2 gives 1 when not ready
        // and 2 when ready. Type 28 gives 9 for IMAGE or SYS_IMAGE shares and 14 otherwise. Type
        // 30 gives 7 when the default image type is 6, else 8. Type 76 gives 25 when funcId is 6,
        // else 24. Types 39 and 80 share code 15.
        int msgType;
        boolean isReady = message.isReady();
        ChatInformation chatInformation = message.getChatInfo();
        int displayMsgType = chatInformation.getDisplayMsgType();
        switch (displayMsgType) {
            case 2: {
                if (!isReady) {
                    msgType = 1;
                } else {
                    msgType = 2;
                }
                break;
            }
            case 3: {
                msgType = 9;
                break;
            }
            case 8: {
                msgType = 10;
                break;
            }
            case 14: {
                msgType = 13;
                break;
            }
            case 18: {
                msgType = 6;
                break;
            }
            case 28: {
                ShareMessage shareMessage = chatInformation.getShareMessage();
                if (shareMessage.getContentType() == ContentType.IMAGE
                        || shareMessage.getContentType() == ContentType.SYS_IMAGE) {
                    msgType = 9;
                } else {
                    msgType = 14;
                }
                break;
            }
            case 30: {
                msgType = chatInformation.getDisplayImageTypeDefault() == 6 ? 7 : 8;
                break;
            }
            case 34: {
                msgType = 5;
                break;
            }
            case 36: {
                msgType = 3;
                break;
            }
            case 38: {
                msgType = 11;
                break;
            }
            case 39: {
                msgType = 15;
                break;
            }
            case 46: {
                msgType = 12;
                break;
            }
            case 50: {
                msgType = 19;
                break;
            }
            case 55:
            case 56: {
                msgType = 4;
                break;
            }
            case 59: {
                msgType = 21;
                break;
            }
            case 61: {
                msgType = 22;
                break;
            }
            case 65: {
                msgType = 20;
                break;
            }
            case 70: {
                msgType = 23;
                break;
            }
            case 72: {
                msgType = 26;
                break;
            }
            case 76: {
                msgType = chatInformation.getFuncId() == 6L ? 25 : 24;
                break;
            }
            case 79: {
                msgType = 16;
                break;
            }
            case 80: {
                msgType = 15;
                break;
            }
            case 84: {
                msgType = 27;
                break;
            }
            case 86: {
                msgType = 18;
                break;
            }
            case 88: {
                msgType = 28;
                break;
            }
            case 91: {
                msgType = 29;
                break;
            }
            case 92: {
                msgType = 17;
                break;
            }

            default:
                LogUtil.e(TAG, "msg type not support! " + displayMsgType);
                msgType = -1;
                break;
        }
        return msgType;
    }

    /**
     * 消息发送.
     *
     * @param message 发送的消息
     */
    public void sendMessage(BaseMessage message) {
        MultiMsgSenderTransaction.logStep("4. 发送消息");
        // The cancelled flag inherited from BaseTransaction stops the send before any timing mark
        // or request is made. Even this log line needs the chat info to be set.
        if (cancelled) {
            LogUtil.i(TAG, "[warning]" + "sendMessage cancelled. " + message.getChatInfo().toString());
            return;
        }
        // Starts the send timing that computeSendDuration later closes in the status update
        // methods.
        message.markSendStart();

        long fromId = message.getSenderId();
        long uk = message.getReceiverId();
        int chatType = message.getChatType();
        ChatInformation info = message.getChatInfo();
        AnalyticsEvents.reportSendTrace(fromId + "->" + uk + "#chat_type=" + chatType + "#time=" + info.getMsgCtime());
        LogUtil.d(TAG, "3. sendMessage " + info);

        // Resendable messages go through verifySecurity first. onTaskStatus then sends the real
        // request carrying the VerifyResponse. Other messages are sent directly with the extra
        // flag set to false.
        if (message.isResendable()) {
            verifySecurity(message);
        } else {
            MsgSendRequest msgSendRequest = new MsgSendRequest(fromId, uk, chatType, message, false);
            new MsgSendProcessor(msgSendRequest, this).start();
        }
    }

    /**
     * Picks a processor from the message's runtime type; the first matching branch wins. Each
     * processor receives this instance as listener, so its result arrives in the matching callback
     * below. Compression and apply failures end the message with status 6 before anything is
     * uploaded.
     */
    public void startFileTransfer(BaseMessage message) {
        message.markUploadStart();
        ChatInformation info = message.getChatInfo();
        LogUtil.d(TAG, "startFileTransfer: " + info.toString());

        ProcessorTask<MsgSendContext> task = null;
        if (message instanceof PictureMessage) {
            // PictureMessage uses the one-argument request, while ImageMessage and
            // ShareImageFileMessage pass false explicitly.
            ImgTransferRequest request = new ImgTransferRequest(message);
            task = new ImgTransferProcessor(request, this);
        } else if (message instanceof ImageMessage) {
            ImageMessage imgMsg = (ImageMessage) message;
            // Compression runs on the calling thread. createLargeImageFile reports success only as
            // result 1; any other value fails the message, with the value appended to its key.
            if (imgMsg.isNeedCompress()) {
                String filePath = imgMsg.getSourcePath();
                String fileName = imgMsg.getFileName();
                boolean largeImage = imgMsg.isLargeImage();
                long size = imgMsg.getLargeSize();
                LogUtil.d(TAG, "MsgSender::compress lager file: " + fileName + "|" + size);
                ImageCompressedResult result = BitmapLoader.createLargeImageFile(filePath, fileName, largeImage, size);
                if (result.result != 1) {
                    LogUtil.e(TAG, "MsgSender::compress lager fail: " + result.result + "|" + filePath);
                    message.setSequence(-1);
                    message.setMsgKey("compress lager fail:" + result.result);
                    updateMsgStatusFailure(message, 6);
                    return;
                }
                boolean applyOver = imgMsg.applyCompressResult(result);
                if (!applyOver) {
                    LogUtil.e(TAG, "MsgSender::handle over lager compress fail.");
                    message.setSequence(-1);
                    message.setMsgKey("handle over lager compress fail");
                    updateMsgStatusFailure(message, 6);
                    return;
                }
            }
            // This flag is set whether or not compression was needed.
            info.setLargeImageCompressed(true);

            // Large images upload the full image first. onImageUploadStart then starts the
            // thumbnail upload, so this branch returns instead of using the task below.
            if (imgMsg.isLargeImage()) {
                startUploadFullImage(message);
                return;
            }
            ImgTransferRequest request = new ImgTransferRequest(message, false);
            task = new ImgTransferProcessor(request, this);
        } else if (message instanceof BosFileMessage) {
            BosFileTransferRequest request = new BosFileTransferRequest(message);
            task = new BosFileTransferProcessor(request, this);
        } else if (message instanceof TaskMessage) {
            OATask oaTask = ((TaskMessage) message).getTask();
            CreateTodoRequest request = new CreateTodoRequest(message, oaTask);
            task = new CreateTodoProcessor(request, this);
        } else if (message instanceof VideoMessage) {
            VideoTransferRequest request = new VideoTransferRequest(message);
            task = new VideoTransferProcessor(request, this);
        } else if (message instanceof ShareImageFileMessage) {
            ImgTransferRequest request = new ImgTransferRequest(message, false);
            task = new ImgTransferProcessor(request, this);
        } else if (message instanceof MultiImageMessage) {
            MultiImageMessage msg = (MultiImageMessage) message;
            uploadImageFile(msg, msg.getCurrentImage().isUploadFullImage());
        }

        // A message type with no branch gets no status update; it is only logged.
        if (task == null) {
            LogUtil.e(TAG, "Are you sure this msg need transmit file? ");
            return;
        }

        task.start();
    }

    /**
     * Passes true both to the request and to the processor. The result comes back in
     * onImageUploadStart with isFullImage set, which then starts the thumbnail upload.
     */
    public final void startUploadFullImage(BaseMessage message) {
        ChatInformation info = message.getChatInfo();
        LogUtil.d(TAG, "startUploadFullImage: " + info.getXlargeUrlDefault()
                + " | " + (long) info.getXlargeSizeDefault());
        ImgTransferRequest request = new ImgTransferRequest(message, true);
        new ImgTransferProcessor(request, this, true).start();
    }

    /**
     * Walks the images of a MultiImageMessage one at a time by recursion. Each callback starts the
     * next upload. Example with two images, where only the first needs a full upload: full 1,
     * thumbnail 1, advance, thumbnail 2, advance returns false, then the whole message is sent.
     */
    public void uploadImageFile(MultiImageMessage msg, boolean uploadFullImg) {
        ImgTransferRequest request = new ImgTransferRequest(msg, uploadFullImg);
        new ImgTransferProcessor(request, new NoOpUploadListener() {
            @Override
            public void onImageUploadStart(BaseMessage message, boolean isFullImage) {
                ChatInformation info = message.getChatInfo();
                if (isFullImage) {
                    // A full upload counts as done only when the sent status is 1. The same image
                    // is then uploaded again as a thumbnail.
                    if (info.getSentStatus() == 1) {
                        uploadImageFile(msg, false);
                    } else {
                        message.setSequence(-1);
                        message.setMsgKey("full img upload fail");
                        updateMsgStatusFailure(message, 6);
                    }
                } else {
                    // Moves to the next image. A return of false means every image has been
                    // handled, and the chain goes on to send or fail the message.
                    boolean running = msg.advanceToNextImage();
                    if (running) {
                        CIImgInfo imgInfo = msg.getCurrentImage();
                        uploadImageFile(msg, imgInfo.isUploadFullImage());
                        return;
                    }
                    message.computeUploadDuration();//多张图片发送完成记录整个耗时时间
                    if (info.getSentStatus() == 1) {
                        try {
                            sendMessage(message);
                        } catch (Exception e) {
                            LogUtil.e(TAG, "", e);
                        }
                    } else {
                        message.setSequence(-1);
                        message.setMsgKey("handle over lager compress fail");
                        updateMsgStatusFailure(message, 6);
                        try {
                            // Removes the message on behalf of the outer transaction, not the
                            // anonymous listener.
                            MsgSenderQueue.getInstance().removeMsg(message, MsgSenderTransaction.this);
                        } catch (Exception e) {
                            LogUtil.e(TAG, "", e);
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * 更新消息记录数据.
     *
     * @param id       主键ID
     * @param chatType 聊天类型(单聊，群聊，企业通道)
     * @param values   更新内容
     */
    public final boolean updateMsgRecord(long id, int chatType, ContentValues values) {
        // Chat type 2 goes to the group table, 6 to the topic table, and every other value to the
        // general message table. loadMessage, insertNewMessage and collectReplyTargets use the
        // same routing. The boolean is whatever updateById returns.
        boolean result;

        switch (chatType) {
            case 2: {
                result = GroupMessageDbUtil.getInstance().updateById(id, values);
                break;
            }
            case 6: {
                result = TopicMessageDBUtil.getInstance().updateById(id, values);
                break;
            }
            default: {
                result = MessageDBUtil.getInstance().updateById(id, values);
            }
        }

        return result;
    }

    /**
     * 更新消息失败状态.
     */
    public void updateMsgStatusFailure(BaseMessage message, int newStatus) {
        // Order matters: the database row is written first, then the in-memory payload is updated
        // and synced, then the UI is notified, timing is closed and the report is sent. Last, the
        // manager drops this transaction.
        ChatInformation info = message.getChatInfo();
        LogUtil.d(TAG, "5. updateMsgStatusFailure " + info.toString());
        int chatType = info.getMsgType();
        long dbId = info.getMsgDbId();
        long flag = info.flag;

        ContentValues values = new ContentValues();
        values.put("sent_status", newStatus);
        values.put("flag", flag);
        // Pictures also persist the thumbnail URL from the payload, and reply messages persist
        // their current body.
        if (message instanceof PictureMessage) {
            String thumbnailUrl = message.getPayload().getFirstImgThumbUrl();
            values.put("thumbnail_url", thumbnailUrl);
        } else if (message instanceof ReplyMessage) {
            String msgBody = info.getMsgBody();
            values.put("msg_body", msgBody);
        }

        updateMsgRecord(dbId, chatType, values);

        MessageChat msgBean = message.getPayload();
        // When the message has no payload, it is reloaded from the table chosen by chat type so
        // that the sync and the UI get the stored record.
        if (msgBean == null) {
            msgBean = loadMessage(info.getMsgDbId(), chatType);
            message.setPayload(msgBean);
        }
        msgBean.setSentStatus(newStatus);  //且状态也修改了
        msgBean.flag = flag;
        message.setPayload(msgBean);
        ConversationSyncLogic.getInstance().processSendMessageSync(msgBean);
        // A false return from the callback means it did not handle the change, so UI event 50 is
        // posted with the row id and chat type.
        if (callback != null) {
            boolean result = callback.onMessageStatusChanged(message);
            if (!result) {
                UIEvent.getInstance().sendArgs2(50, (int) dbId, chatType);
            }
        } else {
            UIEvent.getInstance().sendArgs2(50, (int) dbId, chatType);
        }
        message.computeSendDuration();  //发送耗时记录
        reportMsgSendEvent(message, newStatus);
        // The manager is keyed by this object's hashCode().
        MsgSenderManager.getInstance().removeTransaction(hashCode());
    }

    /**
     * 更新消息发送成功状态.
     */
    public final void updateMsgStatusSuccess(BaseMessage message) {
        // On success the row gets status 1 together with the server ids, the attachment JSON and
        // from_type. An empty or null from_type is stored as "". After that it follows the same
        // order as the failure path.
        ChatInformation info = message.getChatInfo();
        LogUtil.d(TAG, "5. updateMsgStatusSuccess " + info.toString());
        int chatType = info.getMsgType();
        long dbId = info.getMsgDbId();
        long s_msg_id_2 = info.getMsgid2();
        long msgKeyOne = info.getMsgKeyOne();
        long flag = info.flag;
        int newStatus = 1;
        int unreadCnt = info.receiptMsgUnreadCount;
        String attachmentJson = MsgAttachment.generateJsonStrForDb(info.getMsgAttachment());

        ContentValues values = new ContentValues();
        values.put("sent_status", newStatus);
        values.put("flag", flag);
        values.put("s_msg_id_2", s_msg_id_2);
        values.put("msg_key_one", msgKeyOne);
        values.put("attachments", attachmentJson);
        String fromType = TextUtils.isEmpty(info.fromType) ? "" : info.fromType;
        values.put("from_type", fromType);
        // A negative unread count leaves the receipt_unread_count column and field untouched; zero
        // and above are written.
        if (unreadCnt >= 0) {
            values.put("receipt_unread_count", unreadCnt);
        }
        if (message instanceof PictureMessage) {
            String thumbnailUrl = message.getPayload().getFirstImgThumbUrl();
            values.put("thumbnail_url", thumbnailUrl);
        } else if (message instanceof ReplyMessage) {
            String msgBody = info.getMsgBody();
            values.put("msg_body", msgBody);
        }

        updateMsgRecord(dbId, chatType, values);
        MessageChat msgBean = message.getPayload();
        if (msgBean == null) {
            msgBean = loadMessage(info.getMsgDbId(), chatType);
            message.setPayload(msgBean);
        }
        msgBean.setSentStatus(newStatus);
        msgBean.flag = flag;
        msgBean.setSMsgId2(s_msg_id_2);
        msgBean.setMsgKeyOne(msgKeyOne);
        if (unreadCnt >= 0) {
            msgBean.receiptUnreadCount = unreadCnt;
        }

        message.setPayload(msgBean);
        ConversationSyncLogic.getInstance().processSendMessageSync(msgBean);
        if (callback != null) {
            boolean result = callback.onMessageStatusChanged(message);
            if (!result) {
                // The success UI event 49 also carries msgKeyOne, which the failure event 50 does
                // not.
                UIEvent.getInstance().dispatch(49, (int) dbId, chatType, msgKeyOne, null);
            }
        } else {
            UIEvent.getInstance().dispatch(49, (int) dbId, chatType, msgKeyOne, null);
        }
        message.computeSendDuration(); //发送成功记录耗时
        reportMsgSendEvent(message, newStatus);
        // The reply report is queued only on success, after the payload has been given the server
        // key it reports.
        scheduleReplyReport(msgBean);
        MsgSenderManager.getInstance().removeTransaction(hashCode());
    }

    /**
     * Always returns true. It blocks only when doWork has created the latch and not yet counted it
     * down. An InterruptedException while waiting propagates to onStop.
     */
    public final boolean waitFinish() throws InterruptedException {
        if (sendLatch != null) {
            long count = sendLatch.getCount();
            if (count != 0) {
                LogUtil.i(TAG, "WAITFINISH::start waiting finish: " + count);
                sendLatch.await();
                count = sendLatch.getCount();
                LogUtil.i(TAG, "WAITFINISH::end waiting finish: " + count);
            }
        }
        return true;
    }

    @Override
    public void onComplete() {
        LogUtil.d(TAG, "terminateWorkFlow");
    }

    @Override
    public void onStop() throws Exception {
        //等待当前发送流程结束
        boolean result = waitFinish();
        LogUtil.i(TAG, "WAITFINISH::cancelWorkFlow: " + result);
    }

    /**
     * 接收到发送的消息回包.
     *
     * @param message 发送的消息
     * @param result  结果
     */
    @Override
    public void onStatusChanged(BaseMessage message, int result) {
        // A result of 1 is success. Any other value is stored as failure status 0, which
        // reportMsgSendEvent reports with fail stage 1.
        ChatInformation info = message.getChatInfo();
        LogUtil.d(TAG, "receivedMsgResponse: " + result + "|" + info.toString());
        switch (result) {
            case 1: {
                updateMsgStatusSuccess(message);
                break;
            }
            default: {
                updateMsgStatusFailure(message, 0);
                break;
            }
        }

        // After either outcome, a message whose attachment has the DC recognition flag cancels
        // that pending DcReporter event.
        MsgAttachment outAttachment = info.getMsgAttachment();
        if (outAttachment != null && outAttachment.isDcRecgFlag()) {
            DcReporter.cancelEvent1();
        }
    }

    /**
     * 文件转发后上报服务器.
     */
    @Override
    public void onForwardResult(BaseMessage message) {
        // The forwarded file's forwardStatus decides the outcome. For 2, the row gets the current
        // sent status and the file XML, and the send continues only if that update succeeded. A
        // failed update leaves the message without a further status change. For any other value,
        // the XML is still stored and the message fails with status 6; for example, status 3 gives
        // the key "forward file fail:3".
        message.computeUploadDuration();  //转发耗时记录
        ChatInformation info = message.getChatInfo();
        LogUtil.d(TAG, "forwardFileFinish: " + info.toString());
        FShareFile file = info.getFile();
        int newStatus = info.getSentStatus();
        int chatType = info.getMsgType();
        long dbId = info.getMsgDbId();

        ContentValues values = new ContentValues();
        if (file.forwardStatus == 2) {
            values.put("sent_status", newStatus);
            values.put("msg_body", file.toXml());
            boolean result = updateMsgRecord(dbId, chatType, values);
            if (result) {
                try {
                    sendMessage(message);
                } catch (Exception e) {
                    LogUtil.e(TAG, "", e);
                }
            }
        } else {
            values.put("msg_body", file.toXml());
            updateMsgRecord(dbId, chatType, values);
            message.setSequence(-1);
            message.setMsgKey("forward file fail:" + file.forwardStatus);
            updateMsgStatusFailure(message, 6);
        }
    }

    @Override
    public void onTodoSent(BaseMessage message, int result) {
        // Result 1 saves the current message body to the row before sending. Any other result
        // fails the message with status 6, with no sequence or key set here.
        message.computeUploadDuration();  //打包耗时记录
        ChatInformation info = message.getChatInfo();
        LogUtil.d(TAG, "receivedCreateTodoResponse: " + result + "|" + info.toString());
        switch (result) {
            case 1: {
                long dbId = info.getMsgDbId();
                int chatType = info.getMsgType();
                String msgBody = info.getMsgBody();
                ContentValues contentValues = new ContentValues();
                contentValues.put("msg_body", msgBody);
                updateMsgRecord(dbId, chatType, contentValues);
                try {
                    sendMessage(message);
                } catch (Exception e) {
                    LogUtil.e(TAG, "", e);
                }
                break;
            }
            default: {
                updateMsgStatusFailure(message, 6);
                break;
            }
        }
    }

    @Override
    public void onTaskStatus(BaseMessage message, VerifyResponse response, int status) {
        // There are three outcomes. A response with a non-empty verifyCode sends the real request,
        // built from the sender id, the message and the response. A response with an empty code is
        // only logged and the message stays as is. No response fails the message with status 0.
        long uid = message.getSenderId();

        ChatInformation info = message.getChatInfo();
        LogUtil.d(TAG, "receivedVerifyResponse: " + status + "|" + (info != null ? info.toString() : "null"));

        if (null != response) {
            if (!TextUtils.isEmpty(response.verifyCode)) {
                LogUtil.d(TAG, "start send tmsg_request...");
                MsgSendRequest request = new MsgSendRequest(uid, message, response);
                ProcessorTask<MsgSendResponse> task = new MsgSendProcessor(request, this);

                try {
                    task.start();
                } catch (Exception e) {
                    LogUtil.e(TAG, "", e);
                }
            } else {
                LogUtil.w(TAG, "waiting for download verify code.");
            }
        } else {
            LogUtil.e(TAG, "msg send fail and waiting for retry.");
            message.setSequence(-1);
            message.setMsgKey("verify code fail and waiting for retry.");
            updateMsgStatusFailure(message, 0);
        }
    }

    /**
     * 接收到上传文件的回包.
     *
     * @param message 发送的消息
     */
    @Override
    public void onResultDone(BaseMessage message) {
        // The upload outcome is read from the file status. FINISHED continues to the send. PENDING
        // means the transfer was paused, so the message leaves the queue without a failure status.
        // Any other status fails with 6, with the status appended to the key, and also leaves the
        // queue.
        message.computeUploadDuration();  //上传耗时记录
        ChatInformation info = message.getChatInfo();
        LogUtil.d(TAG, "uploadFileFinish: " + info.toString());
        if (info.getFile().status == FileStatus.FINISHED) {
            try {
                sendMessage(message);
            } catch (Exception e) {
                LogUtil.e(TAG, "", e);
            }
        } else {
            if (info.getFile().status == FileStatus.PENDING) {
                LogUtil.d(TAG, "file transmit has been paused. ");
                try {
                    MsgSenderQueue.getInstance().removeMsg(message, this);
                } catch (Exception e) {
                    LogUtil.e(TAG, "", e);
                }
            } else {
                message.setSequence(-1);
                message.setMsgKey("upload file fail:" + info.getFile().status);
                updateMsgStatusFailure(message, 6);
                try {
                    MsgSenderQueue.getInstance().removeMsg(message, this);
                } catch (Exception e) {
                    LogUtil.e(TAG, "", e);
                }
            }
        }
    }

    /**
     * 接收到上传视频的回包.
     *
     * @param message 发送的消息
     */
    @Override
    public void onVideoDone(BaseMessage message) {
        // A video upload counts as done only when the sent status is 4. Otherwise the message
        // fails with status 6.
        message.computeUploadDuration();  //上传耗时记录
        ChatInformation info = message.getChatInfo();
        LogUtil.d(TAG, "uploadVideoFinish: " + info.toString());

        if (info.getSentStatus() == 4) {
            try {
                sendMessage(message);
            } catch (Exception e) {
                LogUtil.e(TAG, "", e);
            }
        } else {
            message.setSequence(-1);
            message.setMsgKey("upload video fail");
            updateMsgStatusFailure(message, 6);
        }
    }

    /**
     * 接收到上传图片的回包.
     *
     * @param message 发送的消息
     */
    @Override
    public void onImageUploadStart(BaseMessage message, boolean isFullImage) {
        // For a full image, sent status 5 means success and starts the thumbnail upload; anything
        // else fails with status 6. For a thumbnail, upload timing is closed and sent status 1
        // leads to the send; anything else fails with status 6 and removes the message from the
        // queue.
        ChatInformation info = message.getChatInfo();
        LogUtil.d(TAG, "uploadImageFinish: " + isFullImage + "|" + info.toString());

        if (isFullImage) {
            //如果是原图，需要上传原图且成功，再开始上传缩略图
            if (info.getSentStatus() == 5) {
                LogUtil.d(TAG, "start upload thumbnail...");
                ImgTransferRequest request = new ImgTransferRequest(message, false);
                ProcessorTask<MsgSendContext> task = new ImgTransferProcessor(request, this, true);

                try {
                    task.start();
                } catch (Exception e) {
                    LogUtil.e(TAG, "", e);
                }
            } else {
                message.setSequence(-1);
                message.setMsgKey("full img upload fail");
                updateMsgStatusFailure(message, 6);
            }
        } else {
            message.computeUploadDuration();  //上传耗时记录
            if (info.getSentStatus() == 1) {
                try {
                    sendMessage(message);
                } catch (Exception e) {
                    LogUtil.e(TAG, "", e);
                }
            } else {
                message.setSequence(-1);
                message.setMsgKey("img upload fail");
                updateMsgStatusFailure(message, 6);
                try {
                    MsgSenderQueue.getInstance().removeMsg(message, this);
                } catch (Exception e) {
                    LogUtil.e(TAG, "", e);
                }
            }
        }
    }

    @Override
    public void uploadImageProgress(int prog, @NonNull ChatInformation msg) {
        LogUtil.d(TAG, "uploadImageProgress: " + prog + "|" + msg);
        if (null != callback) {
            callback.uploadImageProgress(prog, msg);
        } else {
            UIEvent.getInstance().sendObjectArg1(12350, msg, prog);
        }
    }

    @Override
    public int doWork() {
        LogUtil.d(TAG, "====== 启动消息发送流程 ======");
        MultiMsgSenderTransaction.logStep("0. 文本消息启动");
        // The latch is created before any other work, so a stop that arrives during doWork finds
        // it.
        sendLatch = new CountDownLatch(1);
        //记录开始时间
        currentMessage.markStartTime();
        // 创建 MessageChat对象
        MessageChat ms = currentMessage.buildPayload();

        if (ms == null) {
            LogUtil.e(TAG, "create MessageChat obj fail.");
            sendLatch.countDown();
            return 101;
        }
        // The row must exist before the send starts, because every later status update writes to
        // it by this id.
        long newId = insertNewMessage(ms);
        MultiMsgSenderTransaction.logStep("1. 文本消息创建&入库");

        if (newId == -1) {
            LogUtil.e(TAG, "insert MessageChat to database fail. " + newId);
            sendLatch.countDown();
            return 102;
        }
        // The id is set on the payload before the ChatInformation is built from the payload and
        // the same id.
        ms.setMsgId(newId);
        currentMessage.setPayload(ms);
        ConversationSyncLogic.getInstance().processSendMessageSync(ms);
        MultiMsgSenderTransaction.logStep("2. 更新会话");
        //转换成内部聊天格式数据 ChatInformation
        ChatInformation info = currentMessage.buildChatInformation(ms, newId);

        if (info == null) {
            LogUtil.e(TAG, "create ChatInformation obj fail.");
            sendLatch.countDown();
            return 103;
        }
        currentMessage.setChatInfo(info);

        // 启动地址清洗
        if (info.getRegUrlList().size() != 0) {
            LinkRegLogic.getInstance().startLinkReg(info.getRegUrlList(), 3,
                    info.getChatId(), true);
        }
        //将消息显示在会话列表上
        if (callback != null) {
            callback.onMessageAdded(currentMessage);
        } else {
            UIEvent.getInstance().sendObject(54, info);
        }

        // A share that carries its activity closes that activity once the message has been shown.
        if (currentMessage instanceof ShareActivityMessage && ((ShareActivityMessage) currentMessage).getActivity() != null) {
            ((ShareActivityMessage) currentMessage).finishActivity();
        }
        //消息的转化与IM交互
        MultiMsgSenderTransaction.logStep("3. 转chatInformation，更新AIO");
        // Messages that carry a file upload it first. The upload callbacks call sendMessage later.
        if (currentMessage.isNeedWaitingFileTransfer()) {
            startFileTransfer(currentMessage);
        } else {
            sendMessage(currentMessage);
        }

        currentMessage.computeDuration();

        // Releases waitFinish and onStop. This is reached only after the send or upload has been
        // started, so a stop waits for that hand-off, not for the server reply. The early returns
        // above count the latch down themselves.
        sendLatch.countDown();
        return 200;
    }

    /**
     * Returns whatever the chosen table's getById returns, using the same chat-type routing as
     * updateMsgRecord.
     */
    public final MessageChat loadMessage(long id, int chatType) {
        MessageChat temp;

        switch (chatType) {
            case 2: {
                temp = GroupMessageDbUtil.getInstance().getById(id);
                break;
            }
            case 6: {
                temp = TopicMessageDBUtil.getInstance().getById(id);
                break;
            }
            default: {
                temp = MessageDBUtil.getInstance().getById(id);
            }
        }

        return temp;
    }

    @Override
    public boolean checkParams() {
        // The receiver id and chat type must both be above zero; zero or negative values are
        // rejected.
        return currentMessage != null
                && currentMessage.getReceiverId() > 0
                && currentMessage.getChatType() > 0;
    }

    @Override
    public TransactionCallback getCallback() {
        return callback;
    }

    /**
     * 存储数据到数据库
     */
    public long insertNewMessage(MessageChat ms) {
        // Chat type 2 goes to the group table, 6 to the topic table, and every other value to the
        // general table. doWork treats a returned -1 as an insert failure.
        LogUtil.d(TAG, "1. insertNewMessage " + ms.toString());
        int chatType = ms.getMsgType();
        long newId;

        switch (chatType) {
            case 2: {
                newId = GroupMessageDbUtil.getInstance().insertEntity(ms);
                break;
            }
            case 6: {
                newId = TopicMessageDBUtil.getInstance().insertEntity(ms);
                break;
            }
            default: {
                newId = MessageDBUtil.getInstance().insertEntity(ms);
            }
        }

        return newId;
    }

    public VerifyResponse verifySecurity(BaseMessage message) {
        long selfUid = message.getSenderId();
        long uk = message.getReceiverId();
        int chatType = message.getChatType();

        LogUtil.d(TAG, "start send security::verify...");
        // This constructor, without the boolean, builds the verification request. The
        // VerifyResponse reaches onTaskStatus.
        MsgSendRequest request = new MsgSendRequest(selfUid, uk, chatType, message);
        MsgSendProcessor task = new MsgSendProcessor(request, this);
        //注册通道监听；
        TransactionChannel.getInstance().addResponseListener(task);
        task.start();
        // Always returns null; the outcome arrives only through the listener callbacks.
        return null;
    }

    @Override
    public boolean isCancelled() {
        // This is the same inherited flag that sendMessage checks before each send.
        return cancelled;
    }

    public final void scheduleReplyReport(MessageChat sentMessage) {
        // The database lookups in collectReplyTargets run on the executor thread, not on the
        // thread that reported success.
        TaskExecutor.getInstance().execute(() -> reportElriLor(sentMessage));
    }

    public void setMessage(BaseMessage message) {
        currentMessage = message;
    }

    public void setCallback(MsgSendListener listener) {
        callback = listener;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    public BaseMessage getMessage() {
        return currentMessage;
    }

    @Override
    public String toString() {
        // This needs currentMessage to be set.
        return "MsgSenderTransaction {" + currentMessage.toString() + "} ";
    }

    /**
     * 收集指定回复消息对应的真实目标消息，存入 replyTargets
     *
     * @param chatType 消息类型  目前只支持 [单聊，群， 企业]
     * @param key1     普通消息标识
     * @param key2     长号消息标识
     */
    public final void collectReplyTargets(int chatType, long key1, long key2) {
        // Looks up the quoted message in the table chosen by chatType. If nothing is found,
        // nothing is added. A message with empty content is added as a target directly.
        MessageChat replyPayload = null;
        switch (chatType) {
            case 2: {
                replyPayload = GroupMessageDbUtil.getInstance().getByKeyOne(key1, key2);
                break;
            }
            case 6: {
                replyPayload = TopicMessageDBUtil.getInstance().findByKey(key1, key2);
                break;
            }
            default: {
                replyPayload = MessageDBUtil.getInstance().findByKeys(key1, key2);
            }
        }

        if (replyPayload == null) {
            return;
        }

        String content = replyPayload.getContent();
        if (TextUtils.isEmpty(content)) {
            replyTargets.add(replyPayload);
            return;
        }

        // Stays true only if no reply marker in the content yields a key pair. A message that
        // quotes others is therefore not added; only the messages at the end of the chain are.
        boolean finish = true;
        // Example: the sent message quotes B, and B's content holds one marker whose group 4 reads
        // like "11:22". The method recurses for 11 and 22. If that message's content has no
        // marker, it is added and B is not.
        Matcher matcher = MessagePatterns.elriLorPattern.matcher(content);
        while (matcher.find()) {
            String groupFour = matcher.group(4);
            if (null != groupFour) {
                String[] ids = groupFour.split(":");
                // Only a value with exactly one colon is followed. "1:2:3" splits into three parts
                // and is skipped, as is a match whose group 4 is null.
                if (ids.length == 2) {
                    // A part that is not all digits becomes 0 instead of being parsed, so
                    // Long.parseLong here only sees digit strings.
                    long tempKey1 = StringCheckUtils.isAllDigits(ids[0]) ? Long.parseLong(ids[0]) : 0;
                    long tempKey2 = StringCheckUtils.isAllDigits(ids[1]) ? Long.parseLong(ids[1]) : 0;
                    //递归获取所有的回复目标消息，不光是单独的消息，还有回复的消息
                    collectReplyTargets(chatType, tempKey1, tempKey2);
                    finish = false;
                }
            }
            // Searching restarts on the text after the current match, so each marker is visited
            // once, in order.
            content = content.substring(matcher.end());
            matcher.reset(content);
        }
        if (finish) {
            replyTargets.add(replyPayload);
        }
    }
}
