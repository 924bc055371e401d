/*
 * Keeps the local message store in line with server-side recall, delete, conversation-clear,
 * modify and read-receipt operations, and holds the state of message multi-select. Requests go out
 * through NetManager, mostly with this object as callback. Their sequence numbers are parked in
 * pendingSeqs, pendingDeleteSeqs, pendingOpSeqs or the receipt SparseArrays, and onReceivedMessage
 * or onTimeout takes them out again, so a reply whose seq is not tracked is ignored. Live notify
 * packets and paged op lists fetched after being offline both reach the same database helpers,
 * which pick the table by chat type: 2 goes to GroupMessageDbUtil, 6 to TopicMessageDBUtil, and in
 * most methods the rest go to MessageDBUtil. Results reach the UI as numbered UIEvent codes and
 * bus posts, and recalled or deleted messages also lose their downloaded files.
 */
package com.baidu.hi.logic;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.audio.AudioObject;
import com.baidu.hi.cache.ConversationCache;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.common.PreferenceUtil.MsgCancelConfig;
import com.baidu.hi.common.expressionreply.Constant;
import com.baidu.hi.common.expressionreply.entity.bean.MsgReplyEntity;
import com.baidu.hi.common.msg.ChatMsgPageData;
import com.baidu.hi.debug.LoginLogger;
import com.baidu.hi.debug.LoginLogger.LogTypeEnum;
import com.baidu.hi.entity.ChatIdentity;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.CloudFile;
import com.baidu.hi.entity.Conversation;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.entity.MessageNotifyEntity;
import com.baidu.hi.entity.MsgBatchSelectInfo;
import com.baidu.hi.entity.PublicAccount;
import com.baidu.hi.entity.User;
import com.baidu.hi.entity.VideoEntity;
import com.baidu.hi.file.fileshare.FShareFile;
import com.baidu.hi.file.view.FShareActivity;
import com.baidu.hi.message.syribex.msgmenu.DCMenuMultiSelect;
import com.baidu.hi.net.CommandReceiver;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.parser.SyriBexEngine;
import com.baidu.hi.receipt.MsgReceiptReadNotify;
import com.baidu.hi.receipt.ReceiptDetailPersonData;
import com.baidu.hi.receipt.ReceiptMsgDetailGettedEvent;
import com.baidu.hi.receipt.ReceiptMsgLocalDetailGettedEvent;
import com.baidu.hi.share.ContentType;
import com.baidu.hi.utils.CollectionUtils2;
import com.baidu.hi.utils.DateUtil2;
import com.baidu.hi.utils.DialogUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.video.otto.OnVideoEvent;

import account2.AccountManager2;
import atmsg.AtMsgIdUtil;
import ae.RefreshListener;
import app.command.ContactDeleteCommand;
import app.command.GetMsgInfoCommand;
import app.command.MsgDeleteCommand;
import app.command.MsgModifyCommand;
import app.command.MsgReceiptAckCommand;
import app.command.MsgReceiptDetailCommand;
import app.command.MsgRecallCommand;
import app.command.ProtocolRequest;
import app.command.QueryOpListCommand;
import app.db.CloudFileDBUtil;
import app.db.ConversationDBUtil;
import app.db.GroupMessageDbUtil;
import app.db.MessageDBUtil;
import app.db.TopicMessageDBUtil;
import app.dc.report.DcUtils;
import crypto3.ByteEncoder;
import app.feature.MiscToggles;
import app.file.presenter.FShareLogic;
import app.luckymoney3.LuckyMoneyLogic;
import app.msgreply.MsgReplyRemindTask;
import msgreply.MsgReplyResultResponse;
import app.msgreply.MsgReplyUidsTask;
import app.msgreply.MsgReplyUpdateRequest;
import cache.MessageIdPair;
import app.player.AudioPlayer;
import app.receipt.Log2;
import app.receipt.ReceiptRecord;
import app.message.ExpressionReplyLogic;
import app.msg.command.GetMsgExtensionDataCommand;
import app.msg.command.GetReplyUidsCommand;
import app.msg.command.MsgReplyUpdateCommand;
import app.response.BaseResponse2;
import app.response.ConvDeleteNotifyResponse;
import app.response.ConvDeleteResponse;
import app.response.EmptyResponse2;
import app.response.GetMsgInfoResponse;
import app.response.MsgDeleteNotifyResponse;
import app.response.MsgDeleteResponse;
import app.response.MsgModifyNotifyResponse;
import app.response.MsgReceiptAckNotifyResponse;
import app.response.MsgReceiptDetailResponse;
import app.response.MsgRecallResponse;
import app.response.MsgRecallResponse2;
import app.response.OpListResponse;
import app.config10.StoragePaths;
import transaction.TransactionChannel;
import app.values.ConversationValueBuilder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Receives NetManager responses and timeouts as a CommandReceiver; getExpectedCommandKeys names
 * the command keys it wants delivered, and the shared instance from getInstance is passed as the
 * callback for every tracked request.
 */
public class MessageLogic implements CommandReceiver {
    /**
     * Log tags: DELETE_TAG groups delete and clear logs, SELECT_TAG batch-selection logs,
     * MODIFY_TAG modify requests, and LOG_TAG everything else.
     */
    public static final String DELETE_TAG = "MESSAGE_DELETE";
    public static final String SELECT_TAG = "MESSAGE_SELECT";
    public static final String AI_TAG = "MESSAGE_AI";
    public static final String FORWARD_TAG = "MESSAGE_FORWARD";
    public static final String MODIFY_TAG = "MSG_MODIFY";
    public static final String LOG_TAG = "MessageLogic";
    /**
     * volatile so the double-checked locking in getInstance cannot hand another thread a reference
     * to a partly constructed object.
     */
    public static volatile MessageLogic instance;
    public static final String KEY_CHAT_ID = "chat_id";
    public static final String KEY_CHAT_TYPE = "chat_type";
    public static final String KEY_CHAT_NAME = "chat_name";
    public static final String KEY_MSG_CONTENT = "msg_content";
    public static final String KEY_MSG_COPY_TEXT = "msg_copy_text";
    public static final String KEY_SELECT_TYPE = "selectType";
    public static final String KEY_MSG_ID = "msg_id";
    public static final String KEY_IS_TEXT_MSG_TYPE = "is_text_msg_type";
    public static final String KEY_MSG_LIST = "msg_list";
    /**
     * Equals the number of keys getExpectedCommandKeys adds to its list, which it also pre-sizes
     * with 18.
     */
    public static final int COMMAND_KEY_COUNT = 18;
    /**
     * Page size sent with every QueryOpListCommand; a reply code of 210 means more pages follow,
     * 200 that the page was the last.
     */
    public static final int OP_LIST_PAGE_SIZE = 200;
    /**
     * Op-list kinds sent in each QueryOpListCommand and compared against OpListResponse.listType
     * in handleOpListResponse; note the values are not in declaration order (recall 1, receipt 2,
     * delete 3, modify 4, admin delete 5).
     */
    public static final int OP_TYPE_RECALL = 1;
    public static final int OP_TYPE_DELETE = 3;
    public static final int OP_TYPE_RECEIPT = 2;
    public static final int OP_TYPE_MODIFY = 4;
    public static final int OP_TYPE_ADMIN_DELETE = 5;
    public static final int MAX_BATCH_COUNT = 100;
    /**
     * Upper bound on selectedMessages checked by addSelectedMessage; it is static, so
     * setMaxSelectedCount changes it for every caller, and non-positive values are ignored there.
     */
    public static int maxSelectedCount = 10;
    /**
     * Last receipt detail events, kept after posting so getLastLocalReceiptDetail and
     * getLastReceiptDetail can return them after the bus post has been delivered.
     */
    public ReceiptMsgLocalDetailGettedEvent lastLocalReceiptDetail;
    public ReceiptMsgDetailGettedEvent lastReceiptDetail;
    /**
     * Lazily created RefreshListener tasks, one per op-list kind; the getXxxTask methods create
     * each once, then only overwrite its logId, so CacheManager receives the same object on every
     * call.
     */
    public RecallOpListTask recallTask;
    public DeleteOpListTask deleteTask;
    public AdminDeleteOpListTask adminDeleteTask;
    public ModifyOpListTask modifyTask;
    /**
     * Current multi-select state, null when no selection is active; startBatchSelect replaces it,
     * addBatchSelectMsg creates it on demand, and clearBatchSelection empties and drops it.
     * removeBatchSelectMsg and getBatchSelectMsgs expect it to be non-null.
     */
    public MsgBatchSelectInfo batchSelection;
    public Bundle extras;
    public ReceiptOpListTask receiptTask;
    /**
     * Seqs of QueryOpListCommand requests in flight; handleOpListResponse applies a page only if
     * its seq can be removed from this list, so duplicate or unrequested replies are dropped.
     */
    public final List<Integer> pendingOpSeqs = new ArrayList<>();
    /**
     * Seqs of message-delete and conversation-clear requests; handleDeleteResponse and
     * handleConvDeleteResponse ignore any reply whose seq cannot be removed from here.
     */
    public final List<Integer> pendingDeleteSeqs = new ArrayList<>();
    /**
     * Three maps keyed by request seq: the database id (or, from getReceiptDetailFromServer, the
     * base message id), the msgKeyOne and the ChatInformation of a receipt ack or detail request.
     * Reply handlers read and remove the entries; clearReceiptCache empties all three.
     */
    public final SparseArray<Long> receiptMsgDbIds = new SparseArray<>();
    public final SparseArray<Long> receiptMsgKeyOnes = new SparseArray<>();
    public final SparseArray<ChatInformation> receiptInfos = new SparseArray<>();
    /**
     * Source of the message id in createPacketHeader; starts at 0, and getAndIncrement on an
     * AtomicInteger gives concurrent callers distinct values.
     */
    public final AtomicInteger seqCounter = new AtomicInteger(0);
    /**
     * Seqs of callback requests still waiting for a reply, each stored as true. onTimeout acts
     * only on seqs still present, so each reply handler deletes its seq first, which keeps a late
     * timeout from showing the weak-network toast.
     */
    public final SparseBooleanArray pendingSeqs = new SparseBooleanArray();
    /**
     * True after a recall op-list page has been handled, false after a live recall notify;
     * deleteAudioFile stops playback of the file it deletes only while this is false. It is set
     * before the seq check, so even a stale recall page resets it.
     */
    public boolean opListIdle = true;
    /**
     * Flag toggled by pauseSelection and resumeSelection and read back only through
     * isSelectionEnabled.
     */
    public boolean selectionEnabled = true;
    /**
     * Chat type of each pending receipt ack, keyed by seq; SparseIntArray.get returns 0 for a seq
     * that is not present.
     */
    public final SparseIntArray pendingMsgTypes = new SparseIntArray();
    /**
     * Ack keys already sent, used to suppress repeats until a timeout, an error ack or
     * clearReceiptCache removes them.
     */
    public final List<ChatIdentity> sentReceiptKeys = new ArrayList<>();
    /**
     * Separate, count-limited selection used by addSelectedMessage, removeSelected,
     * isSelectedMessage and buildSelectedJson; it is independent of batchSelection, and its
     * contains and remove rely on ChatInformation.equals.
     */
    public final List<ChatInformation> selectedMessages = new ArrayList<>();

    public static MessageLogic getInstance() {
        // The unsynchronised first check keeps the common path lock-free; the second check inside
        // the lock stops two threads that both saw null from each constructing an instance.
        if (instance == null) {
            synchronized (MessageLogic.class) {
                if (instance == null) {
                    instance = new MessageLogic();
                }
            }
        }
        return instance;
    }

    public static void stopAudioIfPlaying(String audioPath) {
        // Stops the shared AudioPlayer only when it is playing exactly this path; audioPath must
        // be non-null because equals is called on it.
        if (audioPath.equals(AudioPlayer.getInstance().currentPlayId)) {
            AudioPlayer.getInstance().stop();
        }
    }

    /**
     * Runs on a TaskExecutor thread from getReceiptDetailFromLocal. It finds the original message
     * that the receipt notify points at and posts its content with a time from formatMsgTime. When
     * the notify or the row is missing, nothing is posted and lastLocalReceiptDetail keeps its
     * previous value.
     */
    private void loadLocalReceiptDetail(final ChatInformation chatInformation) {
        MsgReceiptReadNotify notify = chatInformation.getReceiptReadNotify();
        if (notify == null) {
            return;
        }
        final MessageChat messageChat;
        int chatType = chatInformation.getMsgType();
        // Table chosen by the ChatInformation's type: 2 and 6 have their own helpers looked up by
        // owner, and every other type goes to MessageDBUtil looked up by opposite id.
        switch (chatType) {
            case 2:
                messageChat = GroupMessageDbUtil.getInstance().getByKeyAndOwner(
                        notify.getsBaseMsgId(), notify.getChatId());
                break;
            case 6:
                messageChat = TopicMessageDBUtil.getInstance().findByKeyAndOwner(
                        notify.getsBaseMsgId(), notify.getChatId());
                break;
            default:
                messageChat = MessageDBUtil.getInstance().findByKeyAndOpposite(notify.getsBaseMsgId(),
                        notify.getChatId());
        }
        if (messageChat != null) {
            ReceiptMsgLocalDetailGettedEvent event = new ReceiptMsgLocalDetailGettedEvent();
            event.setContent(messageChat.getContent());
            event.setTime(formatMsgTime(messageChat.getMsgIdText()));
            HiApplication.getInstance().ottoEventPost(event);
            lastLocalReceiptDetail = event;
        }
    }

    /**
     * Marks a receipt message as failed by writing sent_status -3 to its row. UI event 131104 is
     * posted only if that write reported success, so rows of a type other than 1, 2 or 6, which
     * updateReceiptMsgStatus refuses, produce no event.
     */
    private void markSendFailed(final ChatInformation chatInformation) {
        long id = chatInformation.getMsgDbId();
        Bundle bundle = new Bundle();
        bundle.putLong("chat_id", chatInformation.getChatId());
        bundle.putInt("chat_type", chatInformation.getMsgType());
        bundle.putLong("_id", id);
        bundle.putLong("base_msg_id", chatInformation.msgKeyOne);
        bundle.putInt("sent_status", -3);
        boolean result = updateReceiptMsgStatus(chatInformation.msgType, id,
                "sent_status", String.valueOf(-3));
        if (result) {
            UIEvent.getInstance().sendBundle(131104, bundle);
        }
    }

    public static void clearAudioPlayingFlagOnUi(String audioPath) {
        // Same check as stopAudioIfPlaying; deleteAudioFileForDelete posts this one to the UI
        // thread.
        if (audioPath.equals(AudioPlayer.getInstance().currentPlayId)) {
            AudioPlayer.getInstance().stop();
        }
    }

    /**
     * Delete video thumbnail file.
     *
     * @param videoThumbPath video thumbnail file path.
     */
    public final void deleteVideoThumbnail(String videoThumbPath) {
        // A null or empty path and a missing file are only logged, and a failed delete is logged
        // rather than thrown, so callers can pass derived thumbnail paths without checking them
        // first.
        if (TextUtils.isEmpty(videoThumbPath)) {
            LogUtil.i(LOG_TAG, "deleteVideoThumbNail::路径为空");
            return;
        }
        final File videoFile = new File(videoThumbPath);
        if (!videoFile.exists()) {
            LogUtil.w(LOG_TAG, "deleteVideoThumbNail::视频快照文件不存在:");
            return;
        }
        final boolean isSuccess = videoFile.delete();
        if (isSuccess) {
            LogUtil.i(LOG_TAG, "deleteVideoThumbNail::视频快照文件删除成功:");
        } else {
            LogUtil.i(LOG_TAG, "deleteVideoThumbNail::视频快照文件删除失败:");
        }
    }

    /**
     * Handles the server's answer to a recall sent by recallMessage. Deleting the seq from
     * pendingSeqs first keeps a later onTimeout from showing its toast, and the loading dialog is
     * closed for every code, including ones not listed below.
     */
    public final void handleRecallResponse(final MsgRecallResponse2 recallResponse) {
        //解除正在发送的操作
        pendingSeqs.delete(recallResponse.seq);
        DialogUtil.dismissLoading();
        LogUtil.d(LOG_TAG, "DEBUGRECALLMSG::recall received from server A: "
                + recallResponse.getBody() + " code: " + recallResponse.code);
        switch (recallResponse.code) {
            case 200:
                LogUtil.i(LOG_TAG, "onReceivedMessage::撤回成功");
                break;
            case 404:
                // On 404 the toast names the configured recall window: timeLimit is divided by 60,
                // so 300 gives 5 and getRecallErrorText builds the text. A missing config or a
                // quotient of 0 (timeLimit under 60) falls back to the fixed error string.
                MsgCancelConfig config = PreferenceUtil.getMsgCancelConfig();
                if (config == null) {
                    Utils.showToast(R.string.recall_protocol_error);
                    LogUtil.i(LOG_TAG, "onReceivedMessage::recall msg in 5 minutes 3");
                } else {
                    int minutes = config.timeLimit / 60;
                    if (minutes == 0) {
                        Utils.showToast(R.string.recall_protocol_error);
                        LogUtil.i(LOG_TAG, "onReceivedMessage::recall msg in 5 minutes 1");
                    } else {
                        LogUtil.i(LOG_TAG,
                                "onReceivedMessage::recall msg in " + minutes + " minutes 2");
                        String result = getRecallErrorText(minutes);
                        Utils.showToastText(result);
                    }
                }
                break;
            case 400:
                Utils.showToast(R.string.recall_cannt_login);
                LogUtil.i(LOG_TAG, "onReceivedMessage::撤回失败");
                break;
            default:
                break;
        }
    }

    /**
     * Deletes from local storage the VOIP call records that isVoipMsgDeleteOnlyByLocal marks as
     * local-only. It removes them from the passed list in place and returns that same list, so
     * callers send only the remainder to the server. Null entries are skipped and stay in the
     * list.
     */
    public List<ChatInformation> removeLocalVoipMessages(List<ChatInformation> chatInformations) {
        LogUtil.i(DELETE_TAG, "deleteVoipMsgInLocal");
        List<ChatInformation> localVoipMessageList = new ArrayList<>();
        for (int i = 0; i < chatInformations.size(); i++) {
            ChatInformation chatInformation = chatInformations.get(i);
            if (chatInformation == null) {
                continue;
            }
            if (!(chatInformation.isVoipMsg() || chatInformation.isVoipVideoMsg())) {
                continue;
            }
            if (chatInformation.isVoipMsgDeleteOnlyByLocal()) {
                LogUtil.i(DELETE_TAG, "deleteVoipMsgInLocal::发现一个本地VOIP消息");
                localVoipMessageList.add(chatInformation);
            }
        }
        // deleteMsgs is not called when nothing matched, so an ordinary delete triggers no extra
        // UI event or recent-conversation refresh from here.
        if (localVoipMessageList.size() != 0) {
            deleteMsgs(localVoipMessageList);
            CollectionUtils2.removeAllSafely(chatInformations, localVoipMessageList);
        }
        return chatInformations;
    }

    /**
     * synchronized on this, like handleReplyResult, so the two reply paths hand
     * ExpressionReplyLogic one update at a time; the local rows for the reply's message key are
     * fetched with queryMessages and passed along.
     */
    public final synchronized void onReplyReceived(final MsgReplyRemindTask replyUidsTask) {
        MsgReplyEntity entity = replyUidsTask.getReply();
        ExpressionReplyLogic.getInstance().handleUpdateNotify(entity, replyUidsTask.getXml(), queryMessages(entity.getMsgId2(),
                entity.getChatId(),
                entity.getChatType(),
                entity.getMsgKeyOne()));
    }

    /**
     * The argument is a file name relative to StoragePaths.xlargeImageDir, not a full path; an
     * empty name, a missing file and a failed delete are all only logged.
     */
    public final void deleteOriginalImage(String originalPath) {
        if (TextUtils.isEmpty(originalPath)) {
            LogUtil.i(LOG_TAG, "deleteXLargeImage::文件路径为空");
            return;
        }
        String xlargePath = StoragePaths.xlargeImageDir + originalPath;
        final File xlargeFile = new File(xlargePath);
        if (xlargeFile.exists()) {
            final boolean isSuccess = xlargeFile.delete();
            if (isSuccess) {
                LogUtil.i(LOG_TAG, "deleteXLargeImage::原图文件删除成功:");
            } else {
                LogUtil.i(LOG_TAG, "deleteXLargeImage::原图件删除失败:");
            }
        } else {
            LogUtil.i(LOG_TAG, "deleteXLargeImage::原图文件不存在:");
        }
    }

    /**
     * Same flow as onReplyReceived for a reply-result packet, taking the entity and XML from the
     * response and the matching local rows from queryMessages.
     */
    public final synchronized void handleReplyResult(final MsgReplyResultResponse resultRequest) {
        MsgReplyEntity entity = resultRequest.getReplyEntity();
        ExpressionReplyLogic.getInstance().handleUpdateNotify(entity, resultRequest.getXml(),
                queryMessages(entity.getMsgId2(),
                        entity.getChatId(),
                        entity.getChatType(),
                        entity.getMsgKeyOne()));
    }

    /**
     * Builds an id pair: the client id masked to its low 32 bits as base id, e.g. 0x100000005
     * gives 5, and the next value of seqCounter as message id.
     */
    public MessageIdPair createPacketHeader(long clientMsgId) {
        MessageIdPair chatCacheEntry = new MessageIdPair();
        chatCacheEntry.setBaseMessageId(clientMsgId & 0xFFFFFFFFL);
        chatCacheEntry.setMessageId(seqCounter.getAndIncrement());
        return chatCacheEntry;
    }

    /**
     * Builds the one-line text for a read-receipt notify. When the local user is the sender it
     * names the reader, otherwise the sender, each looked up with LuckyMoneyLogic.getDisplayName
     * and an empty first argument, then formatted into the matching string resource.
     */
    public String getReceiptDisplayText(MsgReceiptReadNotify notify) {
        String result;
        // A null notify still yields a displayable fixed string instead of throwing, so a
        // recent-conversation row always has text.
        if (notify == null) {
            LogUtil.e(LOG_TAG, "RECEIPT::getDisplayForReceiptNotify:: error-> notify == null ");
            result = "这是一条最近会话显示的回执消息";
            return result;
        }
        if (notify.isTheSender()) {
            String nickName = LuckyMoneyLogic.getInstance().getDisplayName("", notify.getReader());
            result = String.format(HiApplication.getInstance().getResources()
                    .getString(R.string.receipt_readed_notify_msg_you_are_sender), nickName);
        } else {
            String nickName = LuckyMoneyLogic.getInstance().getDisplayName("", notify.getSender());
            result = String.format(HiApplication.getInstance().getResources()
                    .getString(R.string.receipt_readed_notify_msg_you_are_reader), nickName);
        }
        LogUtil.i(LOG_TAG, "RECEIPT::getDisplayForReceiptNotify:: result-> " + result);
        return result;
    }

    /**
     * Processes one page of an op list requested after being offline. For each kind the page is
     * ignored unless its seq was pending. Code 210 applies the page and asks for the next from
     * nextStart; 200 is the last page: it is applied, the kind's timestamp preference is stored,
     * the cache timestamp is refreshed and LoginLogger marks that list done. Other codes do
     * nothing further.
     */
    public final void handleOpListResponse(final OpListResponse opListResponse) {
        // The response time doubles as the log id passed to every logging, apply and task call
        // below.
        long logId = opListResponse.getResponseTime();
        final int opType = opListResponse.listType;
        final List<ChatInformation> chatInfos = opListResponse.chatInfos;
        LogUtil.i(LOG_TAG, "getOpList::收到离线期间的消息请求回包: " + opType);
        LogUtil.i(LOG_TAG, "getOpList::需要被更新的列表大小" + chatInfos.size());

        if (opType == OP_TYPE_RECALL) {
            opListIdle = true;
            if (!pendingOpSeqs.remove(opListResponse.seq)) {
                return;
            }
            switch (opListResponse.code) {
                case 200: {
                    updateMsgByOpList(chatInfos, logId);
                    LoginLogger.log(LogTypeEnum.getRecallList, chatInfos.size() + "[SIZE]");
                    // Recall stores its timestamp on every final page; the other kinds store it
                    // only when the local apply reported success, so a failed apply is requested
                    // again from the old timestamp, which the requestXxxOpList methods read back.
                    PreferenceUtil.putLong("msg_recall_timestamp", opListResponse.timestamp);
                    // 13 is the CacheManager key paired with the recall task; delete, receipt,
                    // modify and admin delete use 15, 12, 19 and 20, the same keys their
                    // requestXxxList methods check.
                    CacheManager.getInstance().updateTimestamp(13,
                            getRecallTask(logId), ServerTimeSync.getInstance().getServerTime());
                    LoginLogger.log(LogTypeEnum.getRecallList, "[END]end " + logId);
                    LoginLogger.recallListDone = true;
                    LoginLogger.checkFinished();
                    break;
                }
                case 210: {
                    updateMsgByOpList(chatInfos, logId);
                    LoginLogger.log(LogTypeEnum.getRecallList, chatInfos.size() + "[SIZE]");
                    // nextStart is passed as the chatType argument, so the server's continuation
                    // value becomes the start field of the next QueryOpListCommand.
                    requestRecallOpList(opListResponse.nextStart, logId);
                    break;
                }
                default:
                    break;
            }

        } else if (opType == OP_TYPE_DELETE) {
            if (!pendingOpSeqs.remove(opListResponse.seq)) {
                return;
            }
            boolean updateResult;
            switch (opListResponse.code) {
                case 200: {
                    final List<Conversation> conversations = opListResponse.conversations;
                    // The single & evaluates both sides, so messages are deleted even when
                    // clearing conversations fails; the timestamp is stored only if both report
                    // success.
                    updateResult = clearConversationsByOpList(conversations)
                            & deleteMsgByOpList(chatInfos, logId);
                    LoginLogger.log(LogTypeEnum.getMsgDeletedList, chatInfos.size() + "[SIZE]");
                    if (updateResult) {
                        PreferenceUtil.putLong("msg_delete_timestamp", opListResponse.timestamp);
                    }
                    //回到请求第一页.
                    CacheManager.getInstance().updateTimestamp(15,
                            getDeleteTask(logId),
                            ServerTimeSync.getInstance().getServerTime());
                    LoginLogger.log(LogTypeEnum.getMsgDeletedList, "[END]end " + logId);
                    LoginLogger.deletedListDone = true;
                    LoginLogger.checkFinished();
                }
                break;
                case 210:
                    // On intermediate pages the results of both calls are discarded; only the
                    // final page decides whether the delete timestamp moves forward.
                    clearConversationsByOpList(opListResponse.conversations);
                    deleteMsgByOpList(chatInfos, logId);
                    LoginLogger.log(LogTypeEnum.getMsgDeletedList, chatInfos.size() + "[SIZE]");
                    requestDeleteOpList(opListResponse.nextStart, logId);
                    break;
                default:
                    break;
            }

        } else if (opType == OP_TYPE_RECEIPT) {
            if (!pendingOpSeqs.remove(opListResponse.seq)) {
                return;
            }
            switch (opListResponse.code) {
                case 200: {
                    final List<MsgReceiptReadNotify> receiptNotifies = opListResponse.receiptNotifies;
                    if (updateReceiptMsgByOpList(receiptNotifies, logId)) {
                        PreferenceUtil.putLong("msg_receipt_timestamp", opListResponse.timestamp);
                    }
                    LoginLogger.log(LogTypeEnum.getMsgReceiptList, chatInfos.size() + "[SIZE]");
                    //回到请求第一页.
                    CacheManager.getInstance()
                            .updateTimestamp(12, getReceiptTask(logId),
                                    ServerTimeSync.getInstance().getServerTime());
                    LoginLogger.log(LogTypeEnum.getMsgReceiptList, "[END]end " + logId);
                    LoginLogger.receiptListDone = true;
                    LoginLogger.checkFinished();
                }
                break;
                case 210: {
                    final List<MsgReceiptReadNotify> receiptNotifies = opListResponse.receiptNotifies;
                    updateReceiptMsgByOpList(receiptNotifies, logId);
                    // For receipts too, nextStart is fed back as the start value of the next page
                    // request.
                    final int chatType = opListResponse.nextStart;
                    LoginLogger.log(LogTypeEnum.getMsgReceiptList, chatInfos.size() + "[SIZE]");
                    requestReceiptOpList(chatType, logId);
                    break;
                }
                default:
                    break;
            }

        } else if (opType == OP_TYPE_MODIFY) {
            if (!pendingOpSeqs.remove(opListResponse.seq)) {
                return;
            }
            boolean updateResult;
            switch (opListResponse.code) {
                case 200: {
                    // modifyMsgByOpList removes the local rows of modified messages; its result
                    // gates the modify timestamp the same way the delete result does.
                    updateResult = modifyMsgByOpList(chatInfos, logId);
                    LoginLogger.log(LogTypeEnum.getMsgModifyList, chatInfos.size() + "[SIZE]");
                    if (updateResult) {
                        PreferenceUtil.putLong("msg_modify_timestamp", opListResponse.timestamp);
                    }
                    //回到请求第一页.
                    CacheManager.getInstance().updateTimestamp(19,
                            getModifyTask(logId),
                            ServerTimeSync.getInstance().getServerTime());
                    LoginLogger.log(LogTypeEnum.getMsgModifyList, "[END]end " + logId);
                    LoginLogger.modifyListDone = true;
                    LoginLogger.checkFinished();
                }
                break;
                case 210:
                    modifyMsgByOpList(chatInfos, logId);
                    LoginLogger.log(LogTypeEnum.getMsgModifyList, chatInfos.size() + "[SIZE]");
                    requestModifyOpList(opListResponse.nextStart, logId);
                    break;
                default:
                    break;
            }
        } else if (opType == OP_TYPE_ADMIN_DELETE) {
            // Admin deletions follow the delete flow exactly, with their own timestamp preference,
            // cache key 20 and the admin-delete task.
            if (!pendingOpSeqs.remove(opListResponse.seq)) {
                return;
            }
            boolean updateResult;
            switch (opListResponse.code) {
                case 200: {
                    final List<Conversation> conversations = opListResponse.conversations;
                    updateResult = clearConversationsByOpList(conversations)
                            & deleteMsgByOpList(chatInfos, logId);
                    LoginLogger.log(LogTypeEnum.getMsgAdminDeletedList,
                            chatInfos.size() + "[SIZE]");
                    if (updateResult) {
                        PreferenceUtil.putLong("msg_admin_delete_timestamp", opListResponse.timestamp);
                    }
                    CacheManager.getInstance().updateTimestamp(20,
                            getAdminDeleteTask(logId),
                            ServerTimeSync.getInstance().getServerTime());
                    LoginLogger.log(LogTypeEnum.getMsgAdminDeletedList, "[END]end " + logId);
                    LoginLogger.adminDeletedListDone = true;
                    LoginLogger.checkFinished();
                }
                break;
                case 210:
                    clearConversationsByOpList(opListResponse.conversations);
                    deleteMsgByOpList(chatInfos, logId);
                    LoginLogger.log(LogTypeEnum.getMsgAdminDeletedList,
                            chatInfos.size() + "[SIZE]");
                    requestAdminDeleteOpList(opListResponse.nextStart, logId);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Turns a millisecond string into a short label: today gives HH:mm, yesterday and the day
     * before give localized words, and older dates give the default day string minus its first two
     * characters. A string that does not parse as a long falls back to the current time, so it
     * shows as today's clock time.
     */
    public String formatMsgTime(String timeStr) {
        long timeLong;
        try {
            timeLong = Long.parseLong(timeStr);
        } catch (Exception e) {
            timeLong = System.currentTimeMillis();
        }

        String daystr = DateUtil2.formatMillisDefault(timeLong);
        String timeStrRes;

        if (daystr.equals(DateUtil2.getTodayDate())) {
            timeStrRes = DateUtil2.format(timeLong, "HH:mm");
        } else if (daystr.equals(DateUtil2.getYesterdayDate())) {
            timeStrRes = HiApplication.context.getResources().getString(R.string.yestoday);
        } else if (daystr.equals(DateUtil2.getDayBeforeYesterdayDate())) {
            timeStrRes = HiApplication.context.getResources().getString(
                    R.string.day_before_yestoday);
        } else {
            timeStrRes = daystr.substring(2);
        }
        return timeStrRes;
    }

    /**
     * Applies a live recall notify. It finds the stored message, stops its audio and deletes its
     * downloaded files, rewrites the row with recall text, adjusts the conversation row's
     * @-mention, preview and follow fields, saves a notification entry and posts UI events.
     * Nothing happens if the message is not stored locally.
     */
    public final void applyRecallNotify(MsgRecallResponse recallNotifyResponse) {
        if (recallNotifyResponse == null) {
            LogUtil.e(LOG_TAG, "recallMsg null response");
            return;
        }
        LogUtil.d(LOG_TAG, "DEBUGRECALLMSG::recallMsg: " + recallNotifyResponse.toString()
                + " id2: " + recallNotifyResponse.msgId2 + " smsgid: " + recallNotifyResponse.baseMsgId);
        int chatType = recallNotifyResponse.msgType;
        long msgId2 = recallNotifyResponse.msgId2;
        long baseMsgId = recallNotifyResponse.baseMsgId;
        long aioID = recallNotifyResponse.chatId;
        long msgFrom = recallNotifyResponse.fromUid;
        // Recall time is the default base id shifted right by 20 bits, its value divided by
        // 1,048,576 with the remainder dropped; e.g. (3 << 20) + 7 gives 3.
        long cTime = recallNotifyResponse.defaultBaseMsgId >> 20;

        // For types other than 2 and 6 the notify's chat id can be the local account itself; the
        // message is then looked up, and the conversation updated, under the sender's uid instead.
        if (chatType != 2
                && chatType != 6
                && aioID == AccountManager2.getInstance().getUid()) {
            aioID = msgFrom;
        }
        //找到这条消息
        final MessageChat chatMessage = findMessage(baseMsgId, chatType, aioID);
        if (chatMessage == null) {
            return;
        }
        boolean stopPlayingSoundNeeded = false;

        int msgTypeLast = chatMessage.getMsgType();

        //如果语音消息正在播放,停止掉
        if (msgTypeLast == 9
                || msgTypeLast == 8
                || msgTypeLast == 7) {
            stopPlayingSoundNeeded = true;
        }

        if (stopPlayingSoundNeeded) {
            HiApplication.getInstance().runOnUIThread(() -> stopPlayingAudioIfCurrent(chatMessage));
        }

        //删除下载好的文件
        deleteFileAfterRecall(chatMessage);

        String signleChatRecallText;
        // isInOut chooses between the two recall strings; the chosen text goes into the row, the
        // conversation preview and the UI bundle.
        if (chatMessage.isInOut()) {
            signleChatRecallText = HiApplication.context.getResources().getString(
                    R.string.recall_msg_body);
        } else {
            signleChatRecallText = HiApplication.context.getResources().getString(
                    R.string.recall_msg_body_other);
        }

        //更新数据库
        boolean hasAtMessage = (chatMessage.isGroupAt()) || (chatMessage.isGroupAtAll());
        List<MessageChat> messageChats = new ArrayList<>(1);

        // A type 2 or 36 message that is the only stored row under its base id becomes type 71;
        // anything else becomes 43. The count is read before the row is rewritten.
        if (isSpecialType(chatMessage.getMsgType()) && countMessages(baseMsgId, chatType, aioID) == 1) {
            chatMessage.setMsgType(71);
        } else {
            chatMessage.setMsgType(43);
        }

        chatMessage.setDisplayMsg(signleChatRecallText);
        chatMessage.setRecallTime(cTime);

        messageChats.add(chatMessage);

        // sent_status written to the conversation if the recalled message is its latest: -3 by
        // default, 9 when the message's opposite uid is the account (types 2 and 6) or isInOut is
        // set (other types).
        int sendStatus = -3;
        boolean isUpdateMessageChatOk;
        boolean hasReceipt;
        switch (chatType) {
            case 2: {
                if (chatMessage.getOppositeUid() == AccountManager2.getInstance().getUid()) {
                    sendStatus = 9;
                }
                isUpdateMessageChatOk = GroupMessageDbUtil.getInstance().updateRecalledMsg(
                        baseMsgId,
                        signleChatRecallText,
                        chatMessage.getMsgType(),
                        chatMessage.getMsgFlag(),
                        aioID);
                // hasReceipt holds whether that chat is currently open; for type 4 it is forced
                // true below, so no page is dispatched for it.
                hasReceipt = ChatLogic.getInstance().isChatOpen(chatMessage.getPeerId(), chatType);
                break;
            }
            case 6: {
                if (chatMessage.getOppositeUid() == AccountManager2.getInstance().getUid()) {
                    sendStatus = 9;
                }
                isUpdateMessageChatOk = TopicMessageDBUtil.getInstance().updateRecalledMsg(
                        baseMsgId,
                        signleChatRecallText,
                        chatMessage.getMsgType(),
                        chatMessage.getMsgFlag(),
                        aioID);
                hasReceipt = ChatLogic.getInstance().isChatOpen(chatMessage.getPeerId(), chatType);
                break;
            }
            default: {
                if (chatMessage.isInOut()) {
                    sendStatus = 9;
                }
                isUpdateMessageChatOk = MessageDBUtil.getInstance().updateRecalled(
                        baseMsgId,
                        signleChatRecallText,
                        chatMessage.getMsgType(),
                        chatMessage.getMsgFlag(),
                        aioID);
                hasReceipt = ChatLogic.getInstance().isChatOpen(chatMessage.getOppositeUid(),
                        chatType);
                if (!hasReceipt && (chatType == 4)) {
                    hasReceipt = true;
                }
                break;
            }
        }


        // When the chat is not open, the rewritten message is pushed through TransactionChannel as
        // a received page so the change reaches listeners outside the open chat.
        if (!hasReceipt) {
            ChatMsgPageData pageData = new ChatMsgPageData();
            List<MessageChat> chatList = new ArrayList<>();
            chatList.add(chatMessage);
            pageData.setReceivedList(chatList, true);
            TransactionChannel.getInstance().dispatchNotify(pageData);
        }

        //刷通知
        if (chatType == 7) {
            //公众号回执消息内容修改[账号+撤回了一条消息]

            PublicAccount pubAcount = PublicAccountLogic.getInstance().getCachedAccountByPuid(aioID);
            if (null != pubAcount && pubAcount.isFollowed()) {
                for (MessageChat msgchat : messageChats) {
                    msgchat.setDisplayMsg(pubAcount.getName() + msgchat.getContent());
                }
                NotificationLogic.getInstance().saveFriends(messageChats);
            }
        } else {
            NotificationLogic.getInstance().saveFriends(messageChats);
        }

        // The builder starts from an empty Conversation and is filled with only the listed
        // columns; each setter below records a changed column, and the row is written only if at
        // least one was recorded.
        ConversationValueBuilder convBuilder = new ConversationValueBuilder(new Conversation());
        //刷最近
        ConversationDBUtil.getInstance().queryColumns(aioID, chatType,
                new String[] {
                        "_id",
                        "msg_key_one",
                        "msg_groupat_unread",
                        "msg_groupat_unread_ids",
                        "is_follow_me",
                        "follow_msg_ids"
                }, convBuilder);


        // An id above -1 is taken as a found conversation row; otherwise no conversation fields
        // are changed at all.
        if (convBuilder.getValue().getId() > -1L) {
            if (hasAtMessage) {
                // Unread @ count drops by one but not below zero: 3 becomes 2, 0 stays 0.
                int atCount = convBuilder.getValue().getUnreadMentionCount() > 0
                        ? convBuilder.getValue().getUnreadMentionCount() - 1 : 0;
                convBuilder.setGroupAtAll(chatMessage.isGroupAtAll());
                convBuilder.setGroupAtMe(chatMessage.isGroupAt());
                convBuilder.setGroupAtUnread(atCount);
                // Regex with two alternatives: the id pair followed by a comma, or an optional
                // comma followed by the pair. With base 10 and id2 3, replaceFirst turns 10,3,20,4
                // into 20,4 and 20,4,10,3 into 20,4.
                String unReadsStr = baseMsgId + "," + msgId2 + ",|(,)?" + baseMsgId + "," + msgId2;
                convBuilder.setGroupAtUnreadIds(
                        convBuilder.getValue().getSubtitle().replaceFirst(unReadsStr, ""));
                convBuilder.setGroupAtAllIds(
                        convBuilder.getValue().getGroupAtAllIds().replaceFirst(unReadsStr, ""));
            }
            // The preview text and status are replaced only when the recalled message is the one
            // the conversation row currently shows.
            if (convBuilder.getValue().getMsgKeyOne() == baseMsgId) {
                convBuilder.setSentStatus(sendStatus).setMsgBody(signleChatRecallText).setDisplayMsgType(0);
            }
            //如果有人关注者功能效果，去除该人关注者中id
            if (isUpdateMessageChatOk && convBuilder.getValue().isFollowing()
                    && !TextUtils.isEmpty(chatMessage.getFollowUid())) {
                // Removes this message's key,id2 pair from the follow list and tidies a leftover
                // comma: removing 5,1 from 5,1,7,2 leaves ,7,2, which becomes 7,2. An empty result
                // turns following off.
                String newFollowingStr = convBuilder.getValue().getLastSender()
                        .replace(chatMessage.getMsgKeyOne() + ","
                                        + chatMessage.getSMsgId2(),
                                "");
                if (TextUtils.isEmpty(newFollowingStr)) {
                    convBuilder.setFollowMe(false);
                } else {
                    if (!chatMessage.getFollowUid().equals(newFollowingStr)) {
                        if (newFollowingStr.startsWith(",")) {
                            newFollowingStr = newFollowingStr.substring(1);
                        } else if (newFollowingStr.endsWith(",")) {
                            newFollowingStr = newFollowingStr.substring(0,
                                    newFollowingStr.length() - 1);
                        } else {
                            newFollowingStr = newFollowingStr.replace(",,", ",");
                        }
                    }
                }
                convBuilder.setFollowMsgIds(newFollowingStr);
            }
            //单聊被@消息需要累加msgid2.
            if (isUpdateMessageChatOk && chatMessage.isInOut()
                    && convBuilder.getValue().getGroupAtUnreadCount() > 0) {
                String recallMsgIdStr = AtMsgIdUtil.removeMsgId(
                        convBuilder.getValue().getSubtitle(),
                        chatMessage.getMsgKeyOne(),
                        chatMessage.getSMsgId2());
                convBuilder.setGroupAtUnreadIds(recallMsgIdStr)
                        .setGroupAtUnread(AtMsgIdUtil.countIds(recallMsgIdStr));
            }

            if (convBuilder.getContentValues().size() > 0) {
                ConversationDBUtil.getInstance().update(convBuilder);
            }
        }
        // A failed row update keeps the conversation changes already written above but skips the
        // UI event and @-tip refresh below.
        if (!isUpdateMessageChatOk) {
            LogUtil.w(LOG_TAG, "recallMsg::更新AIO失败");
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putLong("chat_id", aioID);
        bundle.putInt("chat_type", chatType);
        bundle.putInt("msg_type", chatMessage.getMsgType());
        bundle.putInt("origin_msg_type", msgTypeLast);
        bundle.putLong("msg_id_2", msgId2);
        bundle.putLong("base_msg_id", baseMsgId);
        bundle.putLong("recall_time", cTime);
        bundle.putString("msg_body", signleChatRecallText);
        bundle.putBoolean("is_group_at", hasAtMessage);
        bundle.putString("display_name", chatMessage.getSenderName());
        //更新关注模式信息内容.
        if (convBuilder.getContentValues().containsKey("is_follow_me")) {
            bundle.putBoolean("follow_update", true);
            bundle.putBoolean("is_follow_me", convBuilder.getValue().isFollowing());
            bundle.putString("follow_msg_ids",
                    convBuilder.getValue().getLastSender());
        }
        UIEvent.getInstance().sendBundle(589825, bundle);

        // @ tips are refreshed only for a recalled @ message in a type 2 or 6 chat whose cached
        // group has type 5.
        if (hasAtMessage && (chatType == 2
                || chatType == 6)) {
            boolean hasOnlyOne = false;
            if (chatType == 2
                    || chatType == 6) {
                Group group = GroupLogic.getInstance().getGroup(aioID);
                if (group != null && group.type == 5) {
                    hasOnlyOne = true;
                }
            }
            if (hasOnlyOne) {
                ConversationLogic.getInstance().refreshAtTips();
                UIEvent.getInstance().sendArg(53, 2);
            }
        }
    }

    /**
     * Sorts the list in place by the element type's natural order and splits it into rows of four;
     * the last row keeps null slots when short, e.g. six people give [p0,p1,p2,p3] and
     * [p4,p5,null,null].
     */
    public List<ReceiptDetailPersonData[]> groupReceiptPersons(
            List<ReceiptDetailPersonData> persons) {
        Collections.sort(persons);
        List<ReceiptDetailPersonData[]> result = new ArrayList<>();
        ReceiptDetailPersonData[] currentData = null;
        for (int i = 0; i < persons.size(); i++) {
            if (i % 4 == 0) {
                if (currentData != null) {
                    result.add(currentData);
                }
                currentData = new ReceiptDetailPersonData[4];
            }
            currentData[i % 4] = persons.get(i);
        }
        result.add(currentData);
        return result;
    }

    /**
     * Copies the packet's base message id into the notify before processing, because
     * processReceiptReadNotify detects duplicates by notify.msgKeyOne.
     */
    public final void handleReceiptAckNotify(final MsgReceiptAckNotifyResponse receiptAckNotifyResponse) {
        LogUtil.i(LOG_TAG, "RECEIPT:: processMsgReceiptAckNotifyResponse" +
                "::收到回执消息通知N包");
        MsgReceiptReadNotify notify = receiptAckNotifyResponse.readNotify;
        notify.msgKeyOne = receiptAckNotifyResponse.baseMsgId;
        processReceiptReadNotify(notify, false);
    }

    /**
     * 获取该会话内的最后一条消息的msgKeyOne.
     *
     * @param chatType 会话类型.
     * @param chatId   会话id.
     * @return msgKeyOne.
     */
    public long getLastMsgKeyOne(int chatType, long chatId) {
        LogUtil.i(LOG_TAG, "getLastMsgKeyOne:: ");
        List<MessageChat> messageChatList;
        switch (chatType) {
            case 2:
                messageChatList = GroupMessageDbUtil.getInstance().findNewest(chatId, chatType);
                break;
            case 6:
                messageChatList = TopicMessageDBUtil.getInstance().queryLatest(chatId);
                break;
            default:
                messageChatList = MessageDBUtil.getInstance().getLatestMessageList(chatId, chatType);
                break;
        }

        // The helpers' first element is taken as the newest message; a null or empty result gives
        // -1, which sendClearConversation then sends as the key.
        if (messageChatList != null && messageChatList.size() > 0) {
            MessageChat lastMsg = messageChatList.get(0);
            return lastMsg.getMsgKeyOne();
        }

        return -1L;
    }

    /**
     * Matches an empty ack reply to a receipt ack sent by sendReceiptReadAck. Untracked seqs
     * return false with no changes. Otherwise every per-seq entry is removed, and codes 200 and
     * 411 set sent_status -5 with UI event 131106, while any other code sets -4 with event 131105.
     */
    public final boolean handleReceiptAckResponseInternal(final EmptyResponse2 reast) {
        LogUtil.i(LOG_TAG, "RECEIPT::processMsgReceiptAckResponse::收到回执消息已读上报A包");
        if (receiptMsgDbIds.indexOfKey(reast.seq) < 0) {
            return false;
        }
        LogUtil.i(LOG_TAG, "RECEIPT::onReceivedMessage" +
                "::回执消息上报A包: " + " code: " + reast.code);
        long msgDbId = receiptMsgDbIds.get(reast.seq);
        receiptMsgDbIds.remove(reast.seq);
        long baseMsgKeyOne = 0L;
        if (receiptMsgKeyOnes.indexOfKey(reast.seq) >= 0) {
            baseMsgKeyOne = receiptMsgKeyOnes.get(reast.seq);
            receiptMsgKeyOnes.remove(reast.seq);
            LogUtil.i(LOG_TAG, "RECEIPT::onReceivedMessage::msgKeyOne->" + baseMsgKeyOne);
        }
        // pendingMsgTypes yields 0 for a missing seq, and updateReceiptMsgStatus refuses type 0,
        // so only the UI event is sent in that case.
        int chatType = pendingMsgTypes.get(reast.seq);
        pendingMsgTypes.delete(reast.seq);
        pendingSeqs.delete(reast.seq);
        long chatId = 0L;
        if (receiptInfos.indexOfKey(reast.seq) >= 0) {
            chatId = receiptInfos.get(reast.seq).getChatId();
            receiptInfos.remove(reast.seq);
        }
        Bundle bundle = new Bundle();
        if (reast.code != 200 && reast.code != 411) {
            bundle.putLong("chat_id", chatId);
            bundle.putInt("chat_type", chatType);
            bundle.putLong("_id", msgDbId);
            bundle.putLong("base_msg_id", baseMsgKeyOne);
            bundle.putInt("sent_status", -4);
            updateReceiptMsgStatus(chatType, msgDbId, "sent_status",
                    String.valueOf(-4));
            UIEvent.getInstance().sendBundle(131105, bundle);
        } else {
            bundle.putLong("chat_id", chatId);
            bundle.putInt("chat_type", chatType);
            bundle.putLong("_id", msgDbId);
            bundle.putLong("base_msg_id", baseMsgKeyOne);
            bundle.putInt("sent_status", -5);
            updateReceiptMsgStatus(chatType, msgDbId, "sent_status",
                    String.valueOf(-5));
            UIEvent.getInstance().sendBundle(131106, bundle);
        }
        return true;
    }

    /**
     * Turns the reply to a getReceiptDetailFromServer request into a ReceiptMsgDetailGettedEvent.
     * Untracked seqs are ignored. 200 fills read and unread counts and four-wide member rows, 404
     * flags the message as deleted, and any other code is a plain failure. The event is stored in
     * lastReceiptDetail and posted.
     */
    public final void handleReceiptDetailResponse(final MsgReceiptDetailResponse receiptDetailResponse) {
        LogUtil.i(LOG_TAG, "processMsgReceiptDetailResponse::回执消息详情A包");
        if (receiptMsgDbIds.indexOfKey(receiptDetailResponse.seq) < 0) {
            return;
        }
        LogUtil.i(LOG_TAG, "onReceivedMessage::回执消息详情A包: "
                + " code: " + receiptDetailResponse.code);
        receiptMsgDbIds.remove(receiptDetailResponse.seq);
        if (receiptMsgKeyOnes.indexOfKey(receiptDetailResponse.seq) >= 0) {
            long msgKeyOne = receiptMsgKeyOnes.get(receiptDetailResponse.seq);
            receiptMsgKeyOnes.remove(receiptDetailResponse.seq);
            LogUtil.i(LOG_TAG, "RECEIPT::onReceivedMessage::msgKeyOne->" + msgKeyOne);
        }
        // receiptInfos.get returns null when the seq has no ChatInformation; the event then
        // carries null as the old message.
        ChatInformation chatInformation = receiptInfos.get(receiptDetailResponse.seq);
        receiptInfos.remove(receiptDetailResponse.seq);
        ReceiptMsgDetailGettedEvent event = new ReceiptMsgDetailGettedEvent();
        event.setOldChatInformation(chatInformation);
        switch (receiptDetailResponse.code) {
            case 200:
                event.setSuccess(true);
                ReceiptRecord detail = receiptDetailResponse.receiptDetail;
                List<Long> readers = detail.readerIds;
                List<Long> unReaders = detail.pendingIds;

                if (readers != null && readers.size() != 0) {
                    event.setReadCount(readers.size());
                    // Reader rows are built only when the detail also carries unreadIds, which is
                    // passed to the member lookup together with the readers.
                    if (detail.unreadIds != null) {
                        event.setReads(groupReceiptPersons(
                                ContactsSelectGroupLogic.getInstance().getMembersByImids(
                                        readers, detail.unreadIds)));
                    }
                }
                if (unReaders != null && unReaders.size() != 0) {
                    event.setUnreadCount(unReaders.size());
                    event.setUnReads(groupReceiptPersons(
                            ContactsSelectGroupLogic.getInstance().getMembersByImidsOnly(unReaders)));
                }

                // Outside group and topic chats there is one counterpart: any reader marks the
                // message read, and the friend shown is the first unread member if there is one,
                // otherwise the first reader.
                if (!receiptDetailResponse.chatInfo.isGroupOrTopicChat()) {
                    Friend reader = null;
                    if (readers != null && readers.size() != 0) {
                        event.setReaded(true);
                        reader = FriendLogic.getInstance().getCachedFriendSync(readers.get(0));
                    }
                    event.setFriend(unReaders != null && unReaders.size() != 0
                            ? FriendLogic.getInstance().getCachedFriendSync(unReaders.get(0)) : reader);
                }
                event.setDetail(receiptDetailResponse.receiptDetail);
                event.setChatInformation(receiptDetailResponse.chatInfo);
                break;
            case 404:
                event.setSuccess(false);
                event.setDeleted(true);
                event.setChatInformation(chatInformation);
                LogUtil.e(LOG_TAG, "RECEIPT::processMsgReceiptDetailResponse" +
                        ":: 需要查看详情的回执消息不存在了");
                break;
            default:
                event.setSuccess(false);
                break;
        }
        lastReceiptDetail = event;
        HiApplication.getInstance().ottoEventPost(event);
    }

    /**
     * Looks up one message by base id within a chat. Types 2 and 6 use their own tables, and every
     * other type, 1 and 7 included, uses MessageDBUtil by opposite id. Returns null when the
     * message is not stored.
     */
    public MessageChat findMessage(long baseMsgId, int chatType, long aioId) {
        MessageChat chatMessage;
        switch (chatType) {
            case 1:
                chatMessage = MessageDBUtil.getInstance().findByKeyAndOpposite(baseMsgId, aioId);
                break;
            case 2:
                chatMessage = GroupMessageDbUtil.getInstance().getByKeyAndOwner(baseMsgId, aioId);
                break;
            case 6:
                chatMessage = TopicMessageDBUtil.getInstance().findByKeyAndOwner(baseMsgId, aioId);
                break;
            case 7:
                chatMessage = MessageDBUtil.getInstance().findByKeyAndOpposite(baseMsgId, aioId);
                break;
            default:
                chatMessage = MessageDBUtil.getInstance().findByKeyAndOpposite(baseMsgId, aioId);
                break;
        }
        return chatMessage;
    }

    /**
     * 处理回执消息已读通知
     *
     * @param notify     通知
     * @param opListData 是否来自离线
     * @return 处理结果
     */
    public boolean processReceiptReadNotify(MsgReceiptReadNotify notify, boolean opListData) {
        // A notify without a base id or a reader is rejected with false; every path after this
        // check returns true, duplicates included.
        if (notify == null
                || notify.getsBaseMsgId() == 0L
                || notify.getReader() == 0L) {
            LogUtil.w(LOG_TAG, "processMsgReceiptReadNotify return 0");
            return false;
        }

        Log2.debug(LOG_TAG, "RECEIPT::processMsgReceiptReadNotify:: " +
                "notify->" + notify.getJson());
        Log2.debug(LOG_TAG, "RECEIPT::processMsgReceiptReadNotify:: " +
                "isFromOpList->" + opListData);

        // The read receipt is stored as a system message whose body is the notify's JSON.
        MessageChat messageChat = MessageChat.createReceiptReadMessage(notify, opListData);
        messageChat.setMsgBody(notify.getJson());

        ChatInformation chatInformation;

        if (notify.getChatType() == 6) {
            // Duplicate check: a type-17 system row already stored for this chat and msgKeyOne
            // means this read was recorded, so nothing is saved or sent to the UI.
            boolean mHasReaderLogged = TopicMessageDBUtil.getInstance().existsBySystemType(
                    notify.getChatId(), notify.msgKeyOne, 17);
            if (mHasReaderLogged) {
                LogUtil.i(LOG_TAG, "RECEIPT::processMsgReceiptReadNotify" +
                        "::Topic消息被排重notify->" + notify);
                return true;
            }
            long chatInfoId = ChatLogic.getInstance().saveTopicMessage(messageChat);
            chatInformation = ChatLogic.createChatInformation(
                    notify.getReader(), chatInfoId, messageChat);
        } else if (notify.getChatType() == 2) {
            boolean mHasReaderLogged = GroupMessageDbUtil.getInstance().existsSystemMsg(
                    notify.getChatId(), notify.msgKeyOne, 17);
            if (mHasReaderLogged) {
                LogUtil.i(LOG_TAG, "RECEIPT::processMsgReceiptReadNotify" +
                        "::Group消息被排重notify->" + notify);
                return true;
            }
            long chatInfoId = ChatLogic.getInstance().saveGroupMessage(messageChat);
            chatInformation = ChatLogic.createChatInformation(
                    notify.getReader(), chatInfoId, messageChat);
        } else {
            //这条消息有没有来过
            boolean mHasReaderLogged = MessageDBUtil.getInstance().existsSystemMessage(
                    notify.getChatId(), notify.msgKeyOne, 17);
            // For chats other than 2 and 6, a second check also looks under the reader's id with
            // the new message's key.
            if (mHasReaderLogged || (MessageDBUtil.getInstance().existsSystemMessage(
                    notify.getReader(), messageChat.getMsgKeyOne(), 17))) {
                LogUtil.i(LOG_TAG, "RECEIPT::processMsgReceiptReadNotify" +
                        "::Double消息被排重notify->" + notify);
                return true;
            }

            long chatInfoId = ChatLogic.getInstance().saveDoubleMessage(messageChat);
            chatInformation = ChatLogic.createChatInformation(
                    notify.getReader(), chatInfoId, messageChat);
        }

        // A null ChatInformation is logged but still placed in the bundle below, so UI receivers
        // must accept null.
        if (chatInformation == null) {
            LogUtil.w(LOG_TAG, "processMsgReceiptReadNotify msgSend is null");
        } else {
            chatInformation.setReceiptReadNotify(notify);
            chatInformation.setMsgBody(notify.getJson());
        }

        // Notifies that came from an op list also send UI event 131108 before the per-message
        // event.
        if (opListData) {
            UIEvent.getInstance().send(131108);
        }
        //aio中新增消息
        Bundle bundle = new Bundle();
        bundle.putSerializable("ADD_RECEIPT_MESSAGE_NOTIFY", chatInformation);
        // Event 131095 carries the chat id as its object and the new ChatInformation under
        // ADD_RECEIPT_MESSAGE_NOTIFY.
        UIEvent.getInstance().sendMessage(131095, 0, 0, notify.getChatId(), bundle);

        return true;
    }

    @NonNull
    public List<MessageChat> queryMessages(long convId, long chatId, int chatType, long msgKey) {
        List<MessageChat> chatMsgList;
        // Lists every stored row for msgKey in chatId, picking the table by chat type as
        // findMessage does.
        switch (chatType) {
            case 2:
                chatMsgList = GroupMessageDbUtil.getInstance().listByKeyAndOwner(msgKey, chatId);
                break;
            case 6:
                chatMsgList = TopicMessageDBUtil.getInstance().findAllByKey(msgKey, chatId);
                break;

            default:
                chatMsgList = MessageDBUtil.getInstance().listByKeyAndOpposite(msgKey, chatId);
                break;
        }
        return chatMsgList;
    }

    /**
     * 重新发回执已读上报包
     *
     * @param chatInformation 消息
     */
    public boolean resendReceiptReadAck(final ChatInformation chatInformation) {
        LogUtil.i(LOG_TAG, "RECEIPT::reSendReceiptMsgReadAckR:: " +
                "chatInformation->" + chatInformation);
        if (chatInformation == null) {
            return false;
        }
        // The row is first marked failed (-3) on a TaskExecutor thread, then the ack is sent
        // again. Because sendReceiptReadAck suppresses keys it already sent, the resend only goes
        // out after a timeout, an error ack or clearReceiptCache has removed the key.
        TaskExecutor.getInstance().execute(() -> {
            //先设置成失败
            markSendFailed(chatInformation);
        });

        return sendReceiptReadAck(chatInformation);
    }

    /**
     * Counts stored rows sharing a base id in one chat, choosing the table as findMessage does;
     * the recall paths treat a count of exactly 1 as the condition for type 71.
     */
    public final int countMessages(final long baseMsgId, int chatType, long aioId) {
        int messageChatCount;
        switch (chatType) {
            case 2:
                messageChatCount = GroupMessageDbUtil.getInstance().countByKeyOne(baseMsgId, aioId);
                break;
            case 6:
                messageChatCount = TopicMessageDBUtil.getInstance().countByKey(baseMsgId, aioId);
                break;
            default:
                messageChatCount = MessageDBUtil.getInstance().countByKeyAndOpposite(baseMsgId, aioId);
                break;
        }
        return messageChatCount;
    }

    /**
     * Sends a recall request for one message. canRecall rejects it with a toast when offline or
     * when sent status is not 1. The missing target, id2 and key are filled from the stored row,
     * then the seq goes into pendingSeqs and a progress dialog is shown, which
     * handleRecallResponse or onTimeout closes.
     */
    public void recallMessage(final ChatInformation chatInformation, Context context) {
        LogUtil.i(LOG_TAG, "recall::发起撤回");
        if (!canRecall(chatInformation)) {
            return;
        }
        LogUtil.d(LOG_TAG, "DEBUGRECALLMSG::recall: " + chatInformation);

        MessageChat chatMessage = findMessageByDbId(chatInformation.msgDbId,
                chatInformation.msgType);

        if (chatInformation.to == 0L && chatMessage != null) {
            // Type 1 messages are addressed to the row's opposite uid, every other type to its
            // peer id.
            if (chatInformation.msgType == 1) {
                chatInformation.to = chatMessage.getOppositeUid();
            } else {
                chatInformation.to = chatMessage.getPeerId();
            }
        }

        if (chatMessage != null && chatInformation.msgid2 == 0L) {
            chatInformation.msgid2 = chatMessage.getSMsgId2();
        }

        if (chatMessage != null && chatInformation.getMsgKeyOne() == 0L) {
            chatInformation.setMsgKeyOne(chatMessage.getMsgKeyOne());
        }

        LogUtil.d(LOG_TAG, "DEBUGRECALLMSG::recall modified: " + chatInformation);

        int seq = NetManager.getInstance().sendWithCallback(new MsgRecallCommand(chatInformation), this);
        pendingSeqs.put(seq, true);
        DialogUtil.showProgressDialog(context, context.getResources().getString(R.string.recalling));
    }

    /**
     * Creates the task once and reuses it, replacing only its logId, so CacheManager always
     * receives the same listener object for key 20.
     */
    public final AdminDeleteOpListTask getAdminDeleteTask(long logId) {
        if (adminDeleteTask == null) {
            adminDeleteTask = new AdminDeleteOpListTask();
        }
        adminDeleteTask.setLogId(logId);
        return adminDeleteTask;
    }

    public void clearBatchSelection() {
        // Clears the long-clicked message and both lists before dropping the reference, so any
        // code still holding the old MsgBatchSelectInfo also sees it empty.
        MsgBatchSelectInfo selection = this.batchSelection;
        if (selection != null) {
            selection.setLongClickedMsg(null);
            this.batchSelection.getBatchSelectChatInformations().clear();
            this.batchSelection.getBatchSelectMsgIds().clear();
            this.batchSelection = null;
        }
    }

    /**
     * Asks for one page of admin deletions since the stored timestamp (0 if never stored), 200 per
     * page, with chatType as the start value; it does nothing without a connection. The seq is
     * recorded so handleOpListResponse accepts the reply.
     */
    public void requestAdminDeleteOpList(int chatType, long logId) {
        if (!NetworkUtil2.isConnected()) {
            return;
        }
        long startTimestamp = PreferenceUtil.getLong("msg_admin_delete_timestamp", 0L);
        ProtocolRequest req = new QueryOpListCommand(
                OP_TYPE_ADMIN_DELETE, startTimestamp,
                OP_LIST_PAGE_SIZE, chatType);
        pendingOpSeqs.add(req.sequenceNo);
        NetManager.getInstance().send(req);

        LogUtil.i(DELETE_TAG, "getOpList::发送离线期间的超管消息删除请求R包: " + logId);
    }

    /**
     * Requires an active batchSelection; the argument is logged and handed to
     * MsgBatchSelectInfo.removeChatInformation, whose result is returned.
     */
    public boolean removeBatchSelectMsg(ChatInformation chatInformation) {
        if (chatInformation != null) {
            LogUtil.i(SELECT_TAG, "removeBatchSelectMsg::chatInformation.msgKeyOne->"
                    + chatInformation.msgKeyOne + "displayMsgType-> "
                    + chatInformation.displayMsgType + " displayMsg->"
                    + chatInformation.displayMsg
            );
        }
        return batchSelection.removeChatInformation(chatInformation);
    }

    /**
     * Fetches a row by database id: types 1 and 4 from MessageDBUtil, 2 and 6 from their own
     * helpers. Any other type returns null without a lookup, so callers then keep their own ids.
     */
    public MessageChat findMessageByDbId(long dbId, int chatType) {
        switch (chatType) {
            case 1:
            case 4:
                return MessageDBUtil.getInstance().getById(dbId);
            case 2:
                return GroupMessageDbUtil.getInstance().getById(dbId);
            case 6:
                return TopicMessageDBUtil.getInstance().getById(dbId);
            default:
                return null;
        }
    }

    public final DeleteOpListTask getDeleteTask(long logId) {
        if (deleteTask == null) {
            deleteTask = new DeleteOpListTask();
        }
        deleteTask.setLogId(logId);
        return deleteTask;
    }

    /**
     * Deletes the whole batch selection. Local-only VOIP records and failed outgoing messages are
     * deleted locally first, which also removes them from the selection list itself; if nothing
     * remains, true is returned without a request. Otherwise one MsgDeleteCommand carries the
     * rest. Returns false when offline or when nothing is selected.
     */
    public boolean sendBatchDeleteMsg() {
        LogUtil.i(DELETE_TAG, "sendBatchDeleteMsg::发送批量消息删除R包");
        if (!checkNetworkAvailable()) {
            DialogUtil.dismissLoading();
            return false;
        }
        MsgBatchSelectInfo selection = this.batchSelection;
        if (selection != null && selection.getBatchSelectChatInformations().size() != 0) {
            List<ChatInformation> msgs = removeFailedMessages(
                    removeLocalVoipMessages(this.batchSelection.getBatchSelectChatInformations()));
            if (msgs.size() == 0) {
                LogUtil.i(DELETE_TAG, "消息都在本地删除成功了");
                DialogUtil.dismissLoading();
                return true;
            }
            // Tracked in both pendingSeqs (for onTimeout) and pendingDeleteSeqs (for
            // handleDeleteResponse); the return value is the result of adding the seq.
            int seq = NetManager.getInstance().sendWithCallback(new MsgDeleteCommand(msgs), this);
            pendingSeqs.put(seq, true);
            return pendingDeleteSeqs.add(seq);
        }
        DialogUtil.dismissLoading();
        return false;
    }

    /**
     * Same request shape as requestAdminDeleteOpList, with op type 3 and the msg_delete_timestamp
     * preference.
     */
    public void requestDeleteOpList(int chatType, long logId) {
        if (!NetworkUtil2.isConnected()) {
            return;
        }
        long startTimestamp = PreferenceUtil.getLong("msg_delete_timestamp", 0L);
        ProtocolRequest req = new QueryOpListCommand(
                OP_TYPE_DELETE, startTimestamp,
                OP_LIST_PAGE_SIZE, chatType);
        pendingOpSeqs.add(req.sequenceNo);
        NetManager.getInstance().send(req);

        LogUtil.i(DELETE_TAG, "getOpList::发送离线期间的消息删除请求R包: " + logId);
    }

    /**
     * Sends the given messages as they are, without the local VOIP and failed-message filtering
     * that sendDeleteMsg and sendBatchDeleteMsg apply first.
     */
    public boolean sendDeleteMsgs(List<ChatInformation> msgs) {
        LogUtil.i(DELETE_TAG, "sendBatchDeleteMsg::发送批量消息删除R包2");
        if (!checkNetworkAvailable()) {
            DialogUtil.dismissLoading();
            return false;
        }
        int seq = NetManager.getInstance().sendWithCallback(new MsgDeleteCommand(msgs), this);
        pendingSeqs.put(seq, true);
        return pendingDeleteSeqs.add(seq);
    }

    public final ModifyOpListTask getModifyTask(long logId) {
        if (modifyTask == null) {
            modifyTask = new ModifyOpListTask();
        }
        modifyTask.setLogId(logId);
        return modifyTask;
    }

    /**
     * Same request shape with op type 4 and the msg_modify_timestamp preference.
     */
    public void requestModifyOpList(int chatType, long logId) {
        if (!NetworkUtil2.isConnected()) {
            return;
        }
        long startTimestamp = PreferenceUtil.getLong("msg_modify_timestamp", 0L);
        ProtocolRequest req = new QueryOpListCommand(
                OP_TYPE_MODIFY, startTimestamp,
                OP_LIST_PAGE_SIZE, chatType);
        pendingOpSeqs.add(req.sequenceNo);
        NetManager.getInstance().send(req);

        LogUtil.i(DELETE_TAG, "getOpList::发送离线期间的消息修改请求R包: " + logId);
    }

    /**
     * Asks the server to clear a conversation up to its newest local message key, -1 when no
     * message is stored. When offline, checkNetworkAvailable has already shown its toast; the
     * loading dialog is closed and true is returned without sending.
     */
    public boolean sendClearConversation(int chatType, long chatId) {
        long msgKeyOne = getLastMsgKeyOne(chatType, chatId);
        LogUtil.i(DELETE_TAG, "sendClearConversationCommand:: "
                + "type->" + chatType + " id->" + chatId + "msgKeyOne->" + msgKeyOne);

        Conversation conversation = new Conversation();
        conversation.setType(chatType);
        conversation.setChatId(chatId);
        conversation.setMsgKeyOne(msgKeyOne);
        if (!checkNetworkAvailable()) {
            DialogUtil.dismissLoading();
            return true;
        }
        return sendClearConversationPacket(conversation);
    }

    public final RecallOpListTask getRecallTask(long logId) {
        if (recallTask == null) {
            recallTask = new RecallOpListTask();
        }
        recallTask.setLogId(logId);
        return recallTask;
    }

    /**
     * Sends a ContactDeleteCommand; the reply reaches handleConvDeleteResponse through
     * pendingDeleteSeqs, and a timeout reaches onTimeout through pendingSeqs. A null conversation
     * only closes the loading dialog and returns false.
     */
    public boolean sendClearConversationPacket(Conversation conv) {
        if (conv == null) {
            DialogUtil.dismissLoading();
            return false;
        }
        int seq = NetManager.getInstance().sendWithCallback(new ContactDeleteCommand(conv), this);
        LogUtil.i(DELETE_TAG, "sendClearConversationCommand::发送清空会话R包::seq:" + seq);
        pendingSeqs.put(seq, true);

        return pendingDeleteSeqs.add(seq);
    }

    /**
     * Picks the unit of the recall-limit message: under 61 minutes shows minutes, under 4380 shows
     * whole hours, and otherwise whole days. For example, 30 gives 30 minutes, 90 gives 1 hour and
     * 5000 gives 3 days.
     */
    public String getRecallErrorText(int minute) {
        String str;
        Resources resources = HiApplication.context.getResources();
        if (minute < 61) {
            str = resources.getString(R.string.recall_protocol_error_dynamic_config1,
                    String.valueOf(minute));
        } else if (minute < 24 * 365 / 2) {
            str = resources.getString(R.string.recall_protocol_error_dynamic_config2,
                    String.valueOf(minute / 60));
        } else {
            str = resources.getString(R.string.recall_protocol_error_dynamic_config3,
                    String.valueOf(minute / (24 * 60)));
        }
        return str;
    }

    /**
     * Deletes one message. Before sending, target, id2 and key are refreshed from the stored row
     * found by database id, overriding what the caller passed; an id2 mismatch is only logged.
     * Local VOIP records and failed outgoing messages are deleted locally, and if that covers the
     * message, true is returned without a request.
     */
    public boolean sendDeleteMsg(final ChatInformation chatInformation) {
        if (!checkNetworkAvailable()) {
            DialogUtil.dismissLoading();
            return false;
        }

        if (chatInformation == null) {
            DialogUtil.dismissLoading();
            return false;
        }
        MessageChat chatMessage = MessageLogic.getInstance().findMessageByDbId(
                chatInformation.msgDbId, chatInformation.msgType);
        if (chatInformation.to == 0L && chatMessage != null) {
            if (chatInformation.msgType == 1) {
                chatInformation.to = chatMessage.getOppositeUid();
            } else {
                chatInformation.to = chatMessage.getPeerId();
            }
        }
        if (chatMessage != null) {
            if (chatInformation.msgid2 != chatMessage.getSMsgId2()) {
                LogUtil.i(DELETE_TAG,
                        "出现了msgid2错误的问题 chatInformation->" + chatInformation);
                LogUtil.i(DELETE_TAG,
                        "出现了msgid2错误的问题 messageChatFromDB->" + chatMessage);
            }
            chatInformation.msgid2 = chatMessage.getSMsgId2();
            if (chatInformation.getMsgKeyOne() != chatMessage.getMsgKeyOne()) {
                chatInformation.setMsgKeyOne(chatMessage.getMsgKeyOne());
            }
        }

        List<ChatInformation> msgs = new ArrayList<>();
        msgs.add(chatInformation);

        //先删除本地VOIP消息, 再删除发送失败的消息
        msgs = removeFailedMessages(removeLocalVoipMessages(msgs));
        if (msgs.size() == 0) {
            LogUtil.i(DELETE_TAG, "消息都在本地删除成功了");
            DialogUtil.dismissLoading();
            return true;
        }

        MsgDeleteCommand command = new MsgDeleteCommand(msgs);
        int seq = NetManager.getInstance().sendWithCallback(command, this);
        LogUtil.i(DELETE_TAG, "sendDeleteMsg::发送消息删除R包::seq:" + seq);
        pendingSeqs.put(seq, true);

        return pendingDeleteSeqs.add(seq);
    }

    public final ReceiptOpListTask getReceiptTask(long logId) {
        if (receiptTask == null) {
            receiptTask = new ReceiptOpListTask();
        }
        receiptTask.setLogId(logId);
        return receiptTask;
    }

    public void sendReplyMessage(@NonNull MsgReplyEntity entity, String message,
                                 @Constant.ReportSource int from, long replyMsgId) {
        // Sent without this object as callback, so no seq is tracked and neither onTimeout nor a
        // reply handler here closes anything for it.
        MsgReplyUpdateCommand command = new MsgReplyUpdateCommand(entity, message, from, replyMsgId);
        NetManager.getInstance().send(command);
    }

    /**
     * Receipt op-list page request; it is sent whether or not a connection is up, and the seq is
     * added after sending. The return value is the result of that add.
     */
    public boolean requestReceiptOpList(int chatType, long logId) {
        LogUtil.i(LOG_TAG, "RECEIPT::getOpList::发送离线期间的回执消息请求R包 " + logId);
        long startTimestamp = PreferenceUtil.getLong("msg_receipt_timestamp", 0L);
        ProtocolRequest req = new QueryOpListCommand(
                OP_TYPE_RECEIPT, startTimestamp,
                OP_LIST_PAGE_SIZE, chatType);
        NetManager.getInstance().send(req);
        return pendingOpSeqs.add(req.sequenceNo);
    }

    /**
     * Adds to selectedMsgs each batch-selected message that qualifies: one of the listed display
     * types, shared web or image content, or a SyriBex message offering a multi-select menu
     * action. Returns true only when every selected message qualified, which is judged by
     * comparing sizes, so callers must pass an empty list.
     */
    public boolean collectSelectableMessages(List<ChatInformation> selectedMsgs) {
        boolean allSelectable = false;
        if (batchSelection != null && batchSelection.getBatchSelectChatInformations() != null) {
            for (ChatInformation info : batchSelection.getBatchSelectChatInformations()) {
                int msgType = info.getDisplayMsgType();
                switch (msgType) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 18:
                    case 19:
                    case 20:
                    case 30:
                    case 31:
                    case 32:
                    case 36:
                    case 54:
                    case 55:
                        selectedMsgs.add(info);
                        continue;
                    default:
                        break;
                }
                if ((info.isShareInfo() || info.isShareMsg())
                        && info.getShareMessage() != null
                        && (info.getShareMessage().getContentType() == ContentType.WEB
                        || info.getShareMessage().getContentType() == ContentType.IMAGE)) {
                    selectedMsgs.add(info);
                } else if (info.isSyriBexMsg() &&
                        ((SyriBexEngine) info.getMsgEngine())
                                .getDCMenuActionContent(
                                        DCMenuMultiSelect.class,
                                        DcUtils.normalizeChatType(info.getMsgType()), null) != null) {
                    selectedMsgs.add(info);
                }
            }
            if (selectedMsgs.size() == batchSelection.getBatchSelectChatInformations().size()) {
                allSelectable = true;
            }
        }
        return allSelectable;
    }

    public void sendForwardRequest(long chatId, int chatType, String body, long baseMsgId, long msgId2) {
        // Sent without a callback; any answer arrives through the command keys registered in
        // getExpectedCommandKeys rather than through a tracked seq.
        GetReplyUidsCommand command = new GetReplyUidsCommand(chatId, chatType,
                body, baseMsgId, msgId2);
        NetManager.getInstance().send(command);
    }

    public void requestRecallOpList(int chatType, long logId) {
        if (!NetworkUtil2.isConnected()) {
            return;
        }
        // A missing recall timestamp, read as the sentinel -1, is written back as 0 before the
        // first request, so later reads find a stored value.
        long startTimestamp = PreferenceUtil.getLong("msg_recall_timestamp", -1L);
        if (startTimestamp == -1L) {
            startTimestamp = 0L;
            PreferenceUtil.putLong("msg_recall_timestamp", 0L);
        }

        ProtocolRequest req = new QueryOpListCommand(
                OP_TYPE_RECALL, startTimestamp,
                OP_LIST_PAGE_SIZE, chatType);
        pendingOpSeqs.add(req.sequenceNo);
        NetManager.getInstance().send(req);

        LogUtil.i(LOG_TAG, "getOpList::发送离线期间的消息撤回请求R包::timeStamp: "
                + startTimestamp + " logId: " + logId);
    }

    /**
     * Sends a modify request with this object as callback and tracks its seq in pendingSeqs.
     */
    public void sendModifyMessage(@NonNull MessageNotifyEntity modifyEntity, String translate) {
        int seq = NetManager.getInstance().sendWithCallback(new MsgModifyCommand(modifyEntity, translate), this);
        LogUtil.i(MODIFY_TAG, "发送消息修改R包::seq:" + seq);
        pendingSeqs.put(seq, true);
    }

    /**
     * Ordinary messages are answered at once from the ChatInformation itself, with its ctime shown
     * as HH:mm:ss. Receipt system messages load the original message on a background thread. Both
     * paths post a ReceiptMsgLocalDetailGettedEvent; only null input returns false.
     */
    public boolean getReceiptDetailFromLocal(ChatInformation chatInformation) {
        LogUtil.i(LOG_TAG, "RECEIPT:: getReceiptMsgDetailFromLocal:: "
                + "chatInformation->" + chatInformation);
        if (chatInformation == null) {
            return false;
        }

        if (!chatInformation.isReceiptSystemMsg()) {
            ReceiptMsgLocalDetailGettedEvent event = new ReceiptMsgLocalDetailGettedEvent();
            event.setContent(chatInformation.getDisplayMsg());
            event.setTime(DateUtil2.format(Long.parseLong(
                    chatInformation.getMsgCtime()), "HH:mm:ss"));
            HiApplication.getInstance().ottoEventPost(event);
            lastLocalReceiptDetail = event;
            return true;
        }

        TaskExecutor.getInstance().execute(() -> loadLocalReceiptDetail(chatInformation));

        return true;
    }

    public boolean sendReceiptReadAck(final ChatInformation chatInformation) {
        LogUtil.i(LOG_TAG, "RECEIPT:: sendReceiptMsgReadAck::"
                + " chatInformation->" + chatInformation);
        if (chatInformation == null) {
            return false;
        }
        // Dedup key made of opposite uid, receiver (own imid for type 1, the opposite owner
        // otherwise), id2, type and msgKeyOne. A type 1 call with no current user returns false;
        // every other path returns true, whether the ack was sent or suppressed.
        ChatIdentity key = new ChatIdentity();
        long receiver;
        if (chatInformation.msgType == 1) {
            User user = AccountManager2.getInstance().getCurrentUser();
            if (user == null) {
                LogUtil.e(LOG_TAG, "sendReceiptMsgReadAck user is null");
                return false;
            } else {
                receiver = user.imid;
            }
        } else {
            receiver = chatInformation.oppositeOwner;
        }
        key.basementId = chatInformation.oppositeUid;
        key.subId = receiver;
        key.cutIndex = chatInformation.msgid2;
        key.cutCount = chatInformation.msgType;
        //增加用于校验的msgKeyOne
        key.msgId = chatInformation.getMsgKeyOne();
        // Each ack key is sent only once; a repeat returns true without sending. The key is
        // removed again on timeout or an error ack, and clearReceiptCache drops all keys. contains relies on
        // ChatIdentity.equals.
        if (sentReceiptKeys.contains(key)) {
            Log2.debug(LOG_TAG, "RECEIPT:: sendReceiptMsgReadAck:: 重复上报");
            return true;
        }
        sentReceiptKeys.add(key);

        MsgReceiptAckCommand ackCommand = new MsgReceiptAckCommand(key,
                chatInformation);

        // Per-seq state is recorded only after sending; handleReceiptAckResponseInternal and
        // onTimeout read it back and remove it.
        int seq = NetManager.getInstance().sendWithCallback(ackCommand, this);
        long msgDbId = chatInformation.msgDbId;
        receiptMsgDbIds.put(seq, msgDbId);
        receiptMsgKeyOnes.put(seq, chatInformation.msgKeyOne);
        receiptInfos.put(seq, chatInformation);
        pendingMsgTypes.put(seq, chatInformation.msgType);
        pendingSeqs.put(seq, true);
        return true;
    }

    /**
     * Requests read and unread details for a receipt. A receipt message must be online and sent
     * (status 1) and gets a fresh notify built from its chat, id2 and key; any other message must
     * already carry a notify. It is sent without callback, and the reply is matched by seq in
     * handleReceiptDetailResponse.
     */
    public boolean getReceiptDetailFromServer(ChatInformation chatInformation) {
        LogUtil.i(LOG_TAG, "RECEIPT:: getReceiptMsgDetailFromServer:: "
                + "chatInformation->" + chatInformation);
        if (chatInformation == null) {
            return false;
        }

        if (chatInformation.isReceiptMsg() && !canRecallLocal(chatInformation)) {
            return false;
        }

        MsgReceiptReadNotify notify = chatInformation.getReceiptReadNotify();
        if (chatInformation.isReceiptMsg()) {
            notify = new MsgReceiptReadNotify();
            notify.setChatType(chatInformation.getMsgType());
            notify.setChatId(chatInformation.getChatId());
            notify.setMsgId2(chatInformation.getMsgid2());
            notify.setsBaseMsgId(chatInformation.getMsgKeyOne());
        } else if (notify == null) {
            return false;
        }

        int sqe = NetManager.getInstance().send(new MsgReceiptDetailCommand(notify));
        // The base message id, not a database id, is stored under the seq;
        // handleReceiptDetailResponse uses this entry only as a presence check.
        receiptMsgDbIds.put(sqe, notify.getsBaseMsgId());
        receiptMsgKeyOnes.put(sqe, chatInformation.msgKeyOne);
        receiptInfos.put(sqe, chatInformation);
        return true;
    }

    /**
     * Called when a callback request gets no reply. Pending recall, delete and clear requests
     * close the loading dialog and show a weak-network toast. A pending receipt ack also forgets
     * its key so it can be sent again, marks the row -4 and posts event 131105. Op-list timeouts
     * only show a toast and leave pendingOpSeqs unchanged.
     */
    @Override
    public void onTimeout(@NonNull final ProtocolRequest request) {
        if (request instanceof ContactDeleteCommand) {
            // A missing seq means the reply already arrived and its handler removed it, so nothing
            // is shown.
            if (pendingSeqs.indexOfKey(request.sequenceNo) < 0) {
                return;
            }
            if (pendingSeqs.get(request.sequenceNo)) {
                DialogUtil.dismissLoading();
                Utils.showToast(R.string.recall_weak_network);
            }
            pendingSeqs.delete(request.sequenceNo);
        } else if (request instanceof MsgDeleteCommand) {
            if (pendingSeqs.indexOfKey(request.sequenceNo) < 0) {
                return;
            }
            if (pendingSeqs.get(request.sequenceNo)) {
                DialogUtil.dismissLoading();
                Utils.showToast(R.string.recall_weak_network);
            }
            pendingSeqs.delete(request.sequenceNo);
        } else if (request instanceof MsgRecallCommand) {
            if (pendingSeqs.indexOfKey(request.sequenceNo) < 0) {
                return;
            }
            if (pendingSeqs.get(request.sequenceNo)) {
                DialogUtil.dismissLoading();
                Utils.showToast(R.string.recall_weak_network);
            }
            pendingSeqs.delete(request.sequenceNo);

        } else if (request instanceof MsgReceiptAckCommand) {

            if (pendingSeqs.indexOfKey(request.sequenceNo) < 0) {
                return;
            }
            if (pendingSeqs.get(request.sequenceNo)) {
                MsgReceiptAckCommand ackCommand = (MsgReceiptAckCommand) request;
                sentReceiptKeys.remove(ackCommand.ack);

                Bundle bundle = new Bundle();
                bundle.putLong("chat_id", ackCommand.getChatInformation().getChatId());
                bundle.putInt("chat_type", ackCommand.getChatInformation().getMsgType());
                bundle.putLong("_id", ackCommand.getChatInformation().getMsgDbId());
                bundle.putLong("base_msg_id", ackCommand.getChatInformation()
                        .getMsgKeyOne());
                bundle.putInt("sent_status", -4);
                updateReceiptMsgStatus(ackCommand.getChatInformation().getMsgType(),
                        ackCommand.getChatInformation().getMsgDbId(), "sent_status",
                        String.valueOf(-4));
                UIEvent.getInstance().sendBundle(131105, bundle);
            }
            pendingSeqs.delete(request.sequenceNo);

        } else if (request instanceof QueryOpListCommand) {
            Utils.showToast(R.string.chat_net_fail);
        }
    }

    /**
     * Always clears the current selection; a non-positive count keeps the previous limit.
     */
    public void setMaxSelectedCount(int maxCount) {
        selectedMessages.clear();
        if (maxCount > 0) {
            MessageLogic.maxSelectedCount = maxCount;
        }
    }

    /**
     * True when there is no selection object, no list, or an empty list.
     */
    public boolean isSelectionEmpty() {
        return batchSelection == null || batchSelection.getBatchSelectChatInformations() == null
                || batchSelection.getBatchSelectChatInformations().size() == 0;
    }

    /**
     * 获取超管删除的消息
     */
    public void requestAdminDeletedList(long logId) {
        // Starts the admin-deleted list during login. Only the outcome where CacheManager reports
        // that key 20 needs no refresh is handled here: the list is logged as finished and
        // LoginLogger is told it is done.
        LogTypeEnum getMsgAdminDeletedList = LogTypeEnum.getMsgAdminDeletedList;
        LoginLogger.log(getMsgAdminDeletedList, "[START]begin get admin deleted msg list " + logId);
        if (!CacheManager.getInstance().needRefreshCacheTimestamp(20,
                getAdminDeleteTask(logId), ServerTimeSync.getInstance().getServerTime())) {
            LoginLogger.log(getMsgAdminDeletedList, "[END]end " + logId);
            LoginLogger.adminDeletedListDone = true;
            LoginLogger.checkFinished();
        }
    }

    public boolean isBatchSelected(ChatInformation chatInformation) {
        MsgBatchSelectInfo selection = this.batchSelection;
        // Matches by database id through the selection's id list, so a ChatInformation with the
        // same id counts as selected.
        return selection != null && selection.getBatchSelectMsgIds().contains(chatInformation.getMsgDbId());
    }

    /**
     * 获取已删除消息
     */
    public void requestDeletedList(long logId) {
        // Same as requestAdminDeletedList for deleted messages, cache key 15 and the delete task.
        LogTypeEnum getMsgDeletedList = LogTypeEnum.getMsgDeletedList;
        LoginLogger.log(getMsgDeletedList, "[START]begin get deleted msg list " + logId);
        if (!CacheManager.getInstance().needRefreshCacheTimestamp(15,
                getDeleteTask(logId), ServerTimeSync.getInstance().getServerTime())) {
            LoginLogger.log(getMsgDeletedList, "[END]end " + logId);
            LoginLogger.deletedListDone = true;
            LoginLogger.checkFinished();
        }
    }

    @Override
    public List<String> getExpectedCommandKeys() {
        // Lists the command keys this receiver registers for; the count matches COMMAND_KEY_COUNT
        // and pre-sizes the list.
        List<String> keys = new ArrayList<>(18);
        keys.add(MsgRecallCommand.getRequestKey());
        keys.add(MsgRecallCommand.getNotifyKey());
        keys.add(MsgDeleteCommand.getRequestKey());
        keys.add(MsgDeleteCommand.getNotifyKey());
        keys.add(ContactDeleteCommand.getDeleteKey());
        keys.add(ContactDeleteCommand.getDeleteNotifyKey());
        keys.add(MsgReceiptAckCommand.getCommandName());
        keys.add(MsgReceiptAckCommand.getNotifyName());
        keys.add(MsgReceiptDetailCommand.getCommandName());
        keys.add(QueryOpListCommand.getCommandKey());
        keys.add(MsgModifyNotifyResponse.getModifyNotifyCommand());
        keys.add(MsgModifyNotifyResponse.getModifyCommand());
        keys.add(GetMsgInfoCommand.getQueryKey());
        keys.add(MsgReplyUpdateCommand.getCommand());
        keys.add(MsgReplyUpdateRequest.getNotifyCommand());
        keys.add(MsgReplyUpdateRequest.getUpdateCommand());
        keys.add(GetMsgExtensionDataCommand.getCommand());
        keys.add(GetReplyUidsCommand.getCommand());
        return keys;
    }

    /**
     * Adds a message to the batch selection, creating the selection on first use. It returns false
     * for null or when canSelectMore refuses. Otherwise target, id2 and key are synced from the
     * stored row, as in sendDeleteMsg, before the add, whose result is returned.
     */
    public boolean addBatchSelectMsg(final ChatInformation chatInformation) {
        if (chatInformation == null) {
            LogUtil.e(SELECT_TAG, "addBatchSelectMsg null param");
            return false;
        }

        LogUtil.i(SELECT_TAG, "addBatchSelectMsg::chatInformation.msgKeyOne->"
                + chatInformation.msgKeyOne + "  displayMsgType-> "
                + chatInformation.displayMsgType + " displayMsg->"
                + chatInformation.displayMsg
        );

        if (batchSelection == null) {
            batchSelection = new MsgBatchSelectInfo();
        }

        if (!batchSelection.canSelectMore()) {
            return false;
        }
        MessageChat chatMessage = MessageLogic.getInstance().findMessageByDbId(
                chatInformation.msgDbId, chatInformation.msgType);
        if (chatInformation.to == 0L && chatMessage != null) {
            if (chatInformation.msgType == 1) {
                chatInformation.to = chatMessage.getOppositeUid();
            } else {
                chatInformation.to = chatMessage.getPeerId();
            }
        }

        if (chatMessage != null) {
            if (chatInformation.msgid2 != chatMessage.getSMsgId2()) {
                LogUtil.i(SELECT_TAG,
                        "出现了msgid2错误的问题 chatInformation->" + chatInformation);
                LogUtil.i(SELECT_TAG,
                        "出现了msgid2错误的问题 messageChatFromDB->" + chatMessage);
            }
            chatInformation.msgid2 = chatMessage.getSMsgId2();
            if (chatInformation.getMsgKeyOne() != chatMessage.getMsgKeyOne()) {
                chatInformation.setMsgKeyOne(chatMessage.getMsgKeyOne());
            }
        }

        return batchSelection.addChatInformation(chatInformation);
    }

    /**
     * Requires both the application's online flag and a connected network; otherwise it shows the
     * network-error toast and returns false.
     */
    public final boolean checkNetworkAvailable() {
        boolean networkOn = HiApplication.isOnline();
        boolean netWork = NetworkUtil2.isConnected();
        if (!(netWork && networkOn)) {
            Utils.showToast(R.string.recall_network_error);
            return false;
        }
        return true;
    }

    /**
     * Same pattern for modified messages with cache key 19 and the modify task.
     */
    public void requestModifiedList(long logId) {
        LogTypeEnum getMsgModifyList = LogTypeEnum.getMsgModifyList;
        LoginLogger.log(getMsgModifyList, "[START]begin get deleted msg list " + logId);
        if (!CacheManager.getInstance().needRefreshCacheTimestamp(19,
                getModifyTask(logId), ServerTimeSync.getInstance().getServerTime())) {
            LoginLogger.log(getMsgModifyList, "[END]end " + logId);
            LoginLogger.modifyListDone = true;
            LoginLogger.checkFinished();
        }
    }

    /**
     * Replaces any previous selection with a new one whose long-clicked message is the given one,
     * then adds that message through addBatchSelectMsg.
     */
    public boolean startBatchSelect(ChatInformation chatInformation) {
        batchSelection = new MsgBatchSelectInfo();
        batchSelection.setLongClickedMsg(chatInformation);
        return addBatchSelectMsg(chatInformation);
    }

    /**
     * Online and connected, plus sent status exactly 1; each failure shows its own toast and
     * returns false.
     */
    public final boolean canRecall(ChatInformation chatInformation) {
        if (HiApplication.isOnline() && NetworkUtil2.isConnected()) {
            if (chatInformation.getSentStatus() != 1) {
                Utils.showToast(R.string.chat_send_fail);
                return false;
            }
            return true;
        }
        Utils.showToast(R.string.recall_network_error);
        return false;
    }

    /**
     * Same pattern for recalls with cache key 13 and the recall task.
     */
    public void requestRecallList(long logId) {
        LogTypeEnum getRecallList = LogTypeEnum.getRecallList;
        LoginLogger.log(getRecallList, "[START]begin get recall list " + logId);
        if (!CacheManager.getInstance().needRefreshCacheTimestamp(13,
                getRecallTask(logId), ServerTimeSync.getInstance().getServerTime())) {
            LoginLogger.log(getRecallList, "[END]end " + logId);
            LoginLogger.recallListDone = true;
            LoginLogger.checkFinished();
        }
    }

    /**
     * Refuses a new entry once maxSelectedCount is reached and shows a confirm dialog that
     * touching outside does not cancel; duplicates are not checked before adding.
     */
    public boolean addSelectedMessage(Context context, ChatInformation chatInformation) {
        if (selectedMessages.size() >= maxSelectedCount) {
            Resources resources = context.getResources();
            String message = context.getString(R.string.message_choose_max_selected_count,
                    Integer.valueOf(maxSelectedCount));
            Dialog dialog = DialogLogic.getInstance().createConfirmDialog(context,
                    resources.getString(R.string.title_dialog_title), message);
            if (dialog != null) {
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
            return false;
        }
        return selectedMessages.add(chatInformation);
    }

    /**
     * Same pattern for receipts with cache key 12 and the receipt task.
     */
    public void requestReceiptList(long logId) {
        LogTypeEnum getMsgReceiptList = LogTypeEnum.getMsgReceiptList;
        LoginLogger.log(getMsgReceiptList, "[START]begin get receipt msg list " + logId);
        if (!CacheManager.getInstance().needRefreshCacheTimestamp(12,
                getReceiptTask(logId), ServerTimeSync.getInstance().getServerTime())) {
            LoginLogger.log(getMsgReceiptList, "[END]end get receipt msg list " + logId);
            LoginLogger.receiptListDone = true;
            LoginLogger.checkFinished();
        }
    }

    /**
     * pendingMsgTypes and pendingSeqs are left as they are, so acks in flight can still reach
     * onTimeout, while their replies no longer match in handleReceiptAckResponseInternal.
     */
    public void clearReceiptCache() {
        receiptMsgDbIds.clear();
        receiptInfos.clear();
        sentReceiptKeys.clear();
        receiptMsgKeyOnes.clear();
    }

    /**
     * Like canRecall, but a sent status other than 1 returns false without a toast.
     */
    public boolean canRecallLocal(ChatInformation chatInformation) {
        if (!HiApplication.isOnline() || !NetworkUtil2.isConnected()) {
            Utils.showToast(R.string.recall_network_error);
            return false;
        }
        return chatInformation.getSentStatus() == 1;
    }

    /**
     * 停止正在播放语音文件.
     */
    public final void deleteAudioFileForDelete(String body) {
        // Builds the audio path from the XML's md5 and type and only stops its playback on the UI
        // thread; the file itself stays on disk.
        if (TextUtils.isEmpty(body)) {
            LogUtil.i(DELETE_TAG, "deleteAudioFile::语音文件信息为空");
            return;
        }
        AudioObject audioObject = AudioObject.getInstanceFromXml(body);
        if (audioObject != null) {
            String filePath = com.baidu.hi.common.Constant.AUDIO_DIR + audioObject.md5 + "."
                    + audioObject.type;
            LogUtil.i(DELETE_TAG, "deleteAudioFile::path->" + filePath);
            HiApplication.getInstance().runOnUIThread(
                    () -> clearAudioPlayingFlagOnUi(filePath));
        }
    }

    /**
     * Parses the shared-file XML and cancels its transfer; an empty or unparseable body does
     * nothing.
     */
    public final void stopFileDownload(String body) {
        if (TextUtils.isEmpty(body)) {
            LogUtil.i(LOG_TAG, "stopFileDownload::消息为空");
            return;
        }

        FShareFile shareFile = FShareFile.fromXml(body);
        if (shareFile == null) {
            return;
        }
        FShareLogic.getInstance().cancelTransaction(shareFile);
    }

    public final boolean clearConversations(final List<Conversation> conversations) {
        LogUtil.i(DELETE_TAG, "clearConversations::conversations " + conversations);
        return clearConversationsByOpList(conversations);
    }

    /**
     * Lowers cached unread counts for deleted or recalled messages newer than each conversation's
     * read mark, then writes all changed counts in one batch. Conversations from ConversationCache
     * are HashMap keys, so grouping relies on their equals and hashCode.
     */
    public final void updateConversationUnread(List<ChatInformation> deleteCInfos) {
        if (deleteCInfos == null || deleteCInfos.size() == 0) {
            return;
        }
        Map<Conversation, Integer> convs = new HashMap<>();
        for (ChatInformation cInfo : deleteCInfos) {
            // Target id: the owner for group and topic chats, the to field when the chat is
            // neither double nor temp, and otherwise the opposite uid.
            long targetId = cInfo.isGroupOrTopicChat() ? cInfo.oppositeOwner
                    : !cInfo.isDoubleChat() && !cInfo.isTempChat() ? cInfo.to
                    : cInfo.oppositeUid;

            Conversation conv =
                    ConversationCache.getInstance().getConversation(targetId, cInfo.msgType, true);
            if (conv != null) {
                long readMsgKey = conv.getMsgReadSbmi();
                int unReadCount = conv.getUnreadCount();
                if (unReadCount > 0 && cInfo.getMsgKeyOne() > readMsgKey) {
                    Integer value = convs.get(conv);
                    // The first hit stores the cached count minus one, and further hits decrement
                    // only while the stored value is above 1. A cached unread count of 3 with
                    // three hits gives 2, then 1, then stays at 1.
                    if (value == null) {
                        int currentUnReadCount = unReadCount - 1;
                        convs.put(conv, currentUnReadCount);
                    } else if (value > 1) {
                        int currentUnReadCount = value - 1;
                        convs.put(conv, currentUnReadCount);
                    }
                }
            }
        }
        List<ConversationValueBuilder> values = new ArrayList<>();
        for (Conversation conv : convs.keySet()) {
            Integer unReadCount = convs.get(conv);
            if (unReadCount != null) {
                ConversationValueBuilder convBuilder = new ConversationValueBuilder(conv);
                convBuilder.getValue().setId(conv.getId());
                //更新未读消息.
                convBuilder.getValue().setUnreadCount(unReadCount);
                convBuilder.putUnreadCount();
                values.add(convBuilder);
            }
        }
        ConversationDBUtil.getInstance().batchUpdate(values);
    }

    /**
     * 使用接口返回的会话列表数据进行消息删除.
     *
     * @param conversations 会话列表信息.
     * @return 清空结果.
     */
    public boolean clearConversationsByOpList(final List<Conversation> conversations) {
        // Groups conversations by type 6, 2 and 1 (other types are skipped), deletes each group's
        // messages up to the given keys and refreshes each listed recent conversation. Through &&,
        // once a batch fails the later batches skip their delete but still refresh. Event 589828
        // is sent only when everything succeeded; null or empty input returns true.
        if (conversations != null && conversations.size() != 0) {
            LogUtil.i(DELETE_TAG, "clearConversationsByOpList::清空会话 "
                    + "conversations.size()->" + conversations.size());
            //所有会话单聊二元组
            List<Long> doubleMSgKeyOnes = null;
            List<Long> doubleLocalIds = null;

            //所有会话群聊二元组
            List<Long> groupMSgKeyOnes = null;
            List<Long> groupLocalIds = null;

            //所有会话话题二元组
            List<Long> topicMSgKeyOnes = null;
            List<Long> topicLocalIds = null;

            for (Conversation convInfo : conversations) {
                if (convInfo == null) {
                    continue;
                }
                long msgKeyOne = convInfo.getMsgKeyOne();
                int chatType = convInfo.getType();
                long localId = convInfo.getPeerId();
                switch (chatType) {
                    case 6:
                        if (topicMSgKeyOnes == null) {
                            topicMSgKeyOnes = new ArrayList<>();
                        }
                        if (topicLocalIds == null) {
                            topicLocalIds = new ArrayList<>();
                        }
                        topicLocalIds.add(localId);
                        topicMSgKeyOnes.add(msgKeyOne);
                        break;
                    case 2:
                        if (groupMSgKeyOnes == null) {
                            groupMSgKeyOnes = new ArrayList<>();
                        }
                        if (groupLocalIds == null) {
                            groupLocalIds = new ArrayList<>();
                        }
                        groupLocalIds.add(localId);
                        groupMSgKeyOnes.add(msgKeyOne);
                        break;
                    case 1:
                        if (doubleMSgKeyOnes == null) {
                            doubleMSgKeyOnes = new ArrayList<>();
                        }
                        if (doubleLocalIds == null) {
                            doubleLocalIds = new ArrayList<>();
                        }
                        doubleLocalIds.add(localId);
                        doubleMSgKeyOnes.add(msgKeyOne);
                        break;
                    default:
                        break;
                }
            }
            boolean deleteResult;
            //群聊删除.
            if (groupMSgKeyOnes != null && groupMSgKeyOnes.size() != 0) {
                deleteResult = GroupMessageDbUtil.getInstance()
                        .deleteUpToKeys(groupMSgKeyOnes, groupLocalIds);
                for (int i = 0; i < groupLocalIds.size(); i++) {
                    RecentConversationLogic.getInstance().refresh(groupLocalIds.get(i), 2);
                }
                LogUtil.i(DELETE_TAG, "clearConversationsByOpList::清空会话 "
                        + "--GROUP-- deleteResult->" + deleteResult);
            } else {
                deleteResult = true;
            }
            //话题群聊删除
            if (topicMSgKeyOnes != null && topicMSgKeyOnes.size() != 0) {
                deleteResult = deleteResult && TopicMessageDBUtil.getInstance()
                        .deleteByKeysAndOwners(topicMSgKeyOnes, topicLocalIds);
                for (int i = 0; i < topicLocalIds.size(); i++) {
                    RecentConversationLogic.getInstance().refresh(topicLocalIds.get(i), 6);
                }
                LogUtil.i(DELETE_TAG, "clearConversationsByOpList::清空会话 "
                        + "--TOPIC-- deleteResult->" + deleteResult);
            }

            //单聊删除
            if (doubleMSgKeyOnes != null && doubleMSgKeyOnes.size() != 0) {
                deleteResult = deleteResult && MessageDBUtil.getInstance()
                        .removeByKeysAndOpposite(doubleMSgKeyOnes, doubleLocalIds);
                for (int i = 0; i < doubleLocalIds.size(); i++) {
                    RecentConversationLogic.getInstance().refresh(doubleLocalIds.get(i), 1);
                }
                LogUtil.i(DELETE_TAG, "clearConversationsByOpList::清空会话 "
                        + "--DOUBLE-- deleteResult->" + deleteResult);
            }
            if (deleteResult) {
                UIEvent.getInstance().send(589828);
            }
            return deleteResult;
        } else {
            LogUtil.i(DELETE_TAG, "clearConversationsByOpList::清空会话 "
                    + "conversations->" + conversations);
            return true;
        }
    }

    /**
     * Applies recalls fetched by op list, one message at a time: files are deleted, the row is
     * rewritten with the recall text and type 71 or 43, and the conversation's @ count and preview
     * are adjusted. Unlike applyRecallNotify it changes neither follow fields nor notifications,
     * and event 589826 is sent once at the end.
     */
    public final void updateMsgByOpList(List<ChatInformation> chatInfos, long logId) {
        LogUtil.i(LOG_TAG, "updateMsgByOpList::批量更新: " + logId);
        for (ChatInformation chatInformation : chatInfos) {
            final long baseMsgId = chatInformation.getMsgKeyOne();
            // The op-list entry's to field serves as the chat id for the lookup, the row update
            // and the conversation query.
            final long chatId = chatInformation.to;
            int chatType = chatInformation.getMsgType();

            MessageChat chatMessage = findMessage(baseMsgId,
                    chatType, chatId);
            LogUtil.i(LOG_TAG, "updateMsgByOpList::messageChat->" + chatMessage);
            if (chatMessage == null) {
                continue;
            }

            boolean hasAtMessage = (chatMessage.isGroupAt())
                    || (chatMessage.isGroupAtAll());
            String signleChatRecallText;
            if (chatMessage.isInOut()) {
                signleChatRecallText = HiApplication.context.getResources().
                        getString(R.string.recall_msg_body);
            } else {
                signleChatRecallText = HiApplication.context.getResources().
                        getString(R.string.recall_msg_body_other);
            }
            //删除下载好的文件
            deleteFileAfterRecall(chatMessage);
            // A row already rewritten to 71 is included, so applying the same recall again keeps
            // 71 while it is still the only row under its key.
            if (isSpecialType(chatMessage.getMsgType()) || chatMessage.getMsgType() == 71) {
                if (countMessages(baseMsgId, chatType, chatId) == 1) {
                    chatMessage.setMsgType(71);
                } else {
                    chatMessage.setMsgType(43);
                }
            } else {
                chatMessage.setMsgType(43);
            }

            boolean isUpdateMessageChatOk;

            // sendStatus is 9 for the account's own messages, by the same rules as
            // applyRecallNotify, and -3 otherwise.
            int sendStatus;

            LogUtil.i(LOG_TAG, "updateMsgByOpList::消息类型" + chatType);
            switch (chatType) {
                case 2: {
                    if (chatMessage.getOppositeUid() == AccountManager2.getInstance().getUid()) {
                        sendStatus = 9;
                    } else {
                        sendStatus = -3;
                    }
                    isUpdateMessageChatOk =
                            GroupMessageDbUtil.getInstance().updateRecalledMsg(baseMsgId,
                                    signleChatRecallText,
                                    chatMessage.getMsgType(),
                                    chatMessage.getMsgFlag(),
                                    chatId);
                    break;
                }
                case 6: {
                    if (chatMessage.getOppositeUid() == AccountManager2.getInstance().getUid()) {
                        sendStatus = 9;
                    } else {
                        sendStatus = -3;
                    }
                    isUpdateMessageChatOk =
                            TopicMessageDBUtil.getInstance().updateRecalledMsg(baseMsgId,
                                    signleChatRecallText,
                                    chatMessage.getMsgType(),
                                    chatMessage.getMsgFlag(),
                                    chatId);
                    break;
                }
                default:
                    if (chatMessage.isInOut()) {
                        sendStatus = 9;
                    } else {
                        sendStatus = -3;
                    }
                    isUpdateMessageChatOk =
                            MessageDBUtil.getInstance().updateRecalled(baseMsgId,
                                    signleChatRecallText,
                                    chatMessage.getMsgType(),
                                    chatMessage.getMsgFlag(),
                                    chatId);
                    break;
            }
            ConversationValueBuilder convBuilder = new ConversationValueBuilder(new Conversation());
            //刷最近
            ConversationDBUtil.getInstance().queryColumns(chatId, chatType,
                    new String[] {
                            "_id",
                            "msg_groupat_unread",
                            "msg_key_one"
                    }, convBuilder);
            //以下是更新会话操作
            if (convBuilder.getValue().getId() > -1L) {
                if (hasAtMessage) {
                    int atCount = convBuilder.getValue().getUnreadMentionCount();
                    atCount = atCount > 0 ? atCount - 1 : 0;
                    convBuilder.setGroupAtAll(chatMessage.isGroupAtAll());
                    convBuilder.setGroupAtMe(chatMessage.isGroupAt());
                    convBuilder.setGroupAtUnread(atCount);
                }

                if (convBuilder.getValue().getMsgKeyOne() == baseMsgId) {
                    convBuilder.setMsgBody(signleChatRecallText).setSentStatus(sendStatus)
                            .setDisplayMsgType(0);
                }
                //单聊被@消息需要累加msgid2.
                if (isUpdateMessageChatOk && chatMessage.isInOut()
                        && convBuilder.getValue().getGroupAtUnreadCount() > 0) {
                    String recallMsgIdStr = AtMsgIdUtil.removeMsgId(
                            convBuilder.getValue().getSubtitle(),
                            chatMessage.getMsgKeyOne(),
                            chatMessage.getSMsgId2());
                    convBuilder.setGroupAtUnreadIds(recallMsgIdStr)
                            .setGroupAtUnread(AtMsgIdUtil.countIds(recallMsgIdStr));
                }

                if (convBuilder.getContentValues().size() > 0) {
                    ConversationDBUtil.getInstance().update(convBuilder);
                }
            }
        }
        UIEvent.getInstance().send(589826);
    }

    /**
     * Called by deleteMsgs for each message before its row goes. Voice types only stop playback.
     * Types 37 and 38 close a FShareActivity on top when keys match and cancel the file transfer.
     * Messages that are not stored are skipped.
     */
    public final void dealMultiMediaMessage(ChatInformation chatInformation) {
        LogUtil.i(DELETE_TAG, "MessageLogic::dealMultiMediaMsg");
        if (chatInformation == null) {
            return;
        }
        MessageChat chatMessage = findMessage(
                chatInformation.msgKeyOne,
                chatInformation.msgType, chatInformation.getChatId());
        if (chatMessage == null) {
            return;
        }
        int msgType = chatMessage.getMsgType();
        if (msgType == 7
                || msgType == 8
                || msgType == 9) {
            LogUtil.i(DELETE_TAG, "dealMultiMediaMsg::停止正在播放的语音文件");
            deleteAudioFileForDelete(chatMessage.getMsgBody());
            return;
        }

        if (msgType == 37
                || msgType == 38) {
            LogUtil.i(DELETE_TAG, "dealMultiMediaMsg::停止文件下载");
            if (chatInformation.msgKeyOne == chatMessage.getMsgKeyOne()) {
                BaseActivity topActivity = BaseActivity.getTopActivity();
                if (topActivity instanceof FShareActivity) {
                    topActivity.finish();
                }
            }
            stopFileDownload(chatMessage.getMsgBody());
        }

    }

    /**
     * Writes one column of a row by local id for types 1, 2 and 6; any other type returns false
     * without writing.
     */
    public boolean updateReceiptMsgStatus(int chatType, long localId, String column, String value) {
        LogUtil.i(LOG_TAG, "RECEIPT::updateReceiptMsg:: 更新类型->" + column + " 更新的值->" + value
                + " chatType->" + chatType);
        switch (chatType) {
            case 1:
                return MessageDBUtil.getInstance().updateColumn(localId, column, String.valueOf(value));
            case 2:
                return GroupMessageDbUtil.getInstance().updateColumn(localId, column, String.valueOf(value));
            case 6:
                return TopicMessageDBUtil.getInstance().updateField(localId, column, String.valueOf(value));
            default:
                return false;
        }
    }

    @Override
    public void onReceivedMessage(@NonNull BaseResponse2 response, @Nullable ProtocolRequest request) {
        // Routes each response to its handler by runtime type; only the first matching instanceof
        // branch runs.
        if (response instanceof MsgRecallResponse2) {
            handleRecallResponse((MsgRecallResponse2) response);
        } else if (response instanceof MsgRecallResponse) {
            LogUtil.i(LOG_TAG, "onReceivedMessage::撤回N包");
            opListIdle = false;
            MsgRecallResponse recallResponse = (MsgRecallResponse) response;
            // cancelType 1 removes the rows outright instead of replacing them with recall text;
            // both paths then lower the unread counts for the canceled messages.
            if (recallResponse.cancelType == 1) {
                deleteMsgs(recallResponse.canceledChats);
                updateConversationUnread(recallResponse.canceledChats);
            } else {
                applyRecallNotify(recallResponse);
                updateConversationUnread(recallResponse.canceledChats);
                UIEvent.getInstance().send(12394);
            }
        } else if (response instanceof MsgDeleteResponse) {
            DialogUtil.dismissLoading();
            handleDeleteResponse((MsgDeleteResponse) response);
        } else if (response instanceof MsgDeleteNotifyResponse) {
            LogUtil.i(DELETE_TAG, "onReceivedMessage::收到删除N包");
            deleteMsgs(((MsgDeleteNotifyResponse) response).deletedChats);
        } else if (response instanceof ConvDeleteResponse) {
            DialogUtil.dismissLoading();
            handleConvDeleteResponse((ConvDeleteResponse) response);
        } else if (response instanceof ConvDeleteNotifyResponse) {
            LogUtil.i(DELETE_TAG, "onReceivedMessage::收到清空会话N包");
            clearConversations(((ConvDeleteNotifyResponse) response).conversations);
        } else if (response instanceof EmptyResponse2) {
            EmptyResponse2 ackResponse = (EmptyResponse2) response;
            // A tracked ack that came back with an error code also drops its ack key here, so the
            // same read can be reported again later.
            if (handleReceiptAckResponseInternal(ackResponse)
                    && ackResponse.code != 200 && ackResponse.code != 411
                    && request instanceof MsgReceiptAckCommand) {
                sentReceiptKeys.remove(((MsgReceiptAckCommand) request).ack);
            }
        } else if (response instanceof MsgReceiptAckNotifyResponse) {
            LogUtil.i(LOG_TAG, "RECEIPT:: onReceivedMessage:: receive a read notify");
            MsgReceiptAckNotifyResponse ackNotify = (MsgReceiptAckNotifyResponse) response;
            updateReadCountForSender(ackNotify);
            handleReceiptAckNotify(ackNotify);
        } else if (response instanceof MsgReceiptDetailResponse) {
            handleReceiptDetailResponse((MsgReceiptDetailResponse) response);
        } else if (response instanceof OpListResponse) {
            handleOpListResponse((OpListResponse) response);
        } else if (response instanceof MsgModifyNotifyResponse) {
            handleModifyResponse((MsgModifyNotifyResponse) response);
        } else if (response instanceof GetMsgInfoResponse) {
            handleMsgInfoResponse((GetMsgInfoResponse) response);
        } else if (response instanceof MsgReplyUpdateRequest) {
            // The request is cast without a type check, so a MsgReplyUpdateRequest is expected to
            // answer a MsgReplyUpdateCommand.
            onUpdateResponse((MsgReplyUpdateCommand) request, (MsgReplyUpdateRequest) response);
        } else if (response instanceof MsgReplyResultResponse) {
            handleReplyResult((MsgReplyResultResponse) response);
        } else if (response instanceof MsgReplyRemindTask) {
            onReplyReceived((MsgReplyRemindTask) response);
        } else if (response instanceof MsgReplyUidsTask) {
            MsgReplyEntity entity = ((MsgReplyUidsTask) response).getReply();
            ExpressionReplyLogic.getInstance().handleReplyUidResponse(entity, queryMessages(entity.getMsgId2(),
                    entity.getChatId(), entity.getChatType(), entity.getMsgKeyOne()));
        }
    }

    /**
     * Deletes the stored voice file of a recalled message. It first stops that file's playback on
     * the UI thread when opListIdle is false, i.e. after a live recall notify. An empty body or
     * unparseable XML does nothing.
     */
    public final void deleteAudioFile(String body) {
        if (TextUtils.isEmpty(body)) {
            LogUtil.i(LOG_TAG, "deleteAudioFile::语音文件信息为空");
            return;
        }
        AudioObject audioObject = AudioObject.getInstanceFromXml(body);
        if (audioObject == null) {
            LogUtil.w(LOG_TAG, "audioObject is null");
            return;
        }
        String filePath = com.baidu.hi.common.Constant.AUDIO_DIR + audioObject.md5 + "."
                + audioObject.type;
        LogUtil.i(LOG_TAG, "deleteAudioFile::path->" + filePath);
        if (!opListIdle) {
            HiApplication.getInstance().runOnUIThread(() -> stopAudioIfPlaying(filePath));
        }
        final File audioFile = new File(filePath);
        if (audioFile.exists()) {
            if (audioFile.delete()) {
                LogUtil.i(LOG_TAG, "deleteAudioFile::音频文件删除成功:");
            } else {
                LogUtil.i(LOG_TAG, "deleteAudioFile::音频文件删除失败:");
            }
        } else {
            LogUtil.i(LOG_TAG, "deleteAudioFile::音频文件不存在:");
        }
    }

    /**
     * A notify that processReceiptReadNotify rejects is skipped; later notifies are still saved
     * and every unread count is updated. Always returns true.
     */
    public boolean updateReceiptMsgByOpList(List<MsgReceiptReadNotify> list, long logId) {
        if (list == null || list.size() == 0) {
            LogUtil.w(LOG_TAG, "RECEIPT::updateReceiptMsgByOpList:list is null. " + logId);
            return true;
        }
        LogUtil.i(LOG_TAG, "RECEIPT::updateReceiptMsgByOpList::size: " + list.size() + "|" + logId);
        for (MsgReceiptReadNotify notify : list) {
            if (notify == null) {
                continue;
            }
            processReceiptReadNotify(notify, true);
            updateReceiptReadCountForSender(notify);
        }
        return true;
    }

    /**
     * The XML gives the file id, and the local path comes from the database record with that id;
     * when no record is found nothing is deleted.
     */
    public final void deleteCloudFile(String body) {
        if (TextUtils.isEmpty(body)) {
            LogUtil.i(LOG_TAG, "deleteCloudFile::路径为空");
            return;
        }
        CloudFile cloudFile = CloudFile.parseXml(body);
        CloudFileDBUtil cloudFileDao = CloudFileDBUtil.getInstance();
        if (cloudFile != null && cloudFileDao != null) {
            cloudFile = cloudFileDao.findByFileId(cloudFile.fileId);
        }
        if (cloudFile == null) {
            return;
        }
        String localfile = cloudFile.fileLocal;
        if (!TextUtils.isEmpty(localfile)) {
            final File file = new File(localfile);
            if (file.exists()) {
                LogUtil.i(LOG_TAG, file.delete()
                        ? "deleteCloudFile::云文件删除成功:" : "deleteCloudFile::云文件删除失败:");
            } else {
                LogUtil.i(LOG_TAG, "deleteCloudFile::云文件不存在:");
            }
        }
    }

    /**
     * For every stored row of the notified message: when the user sent it, the notify's unread
     * count is stored; otherwise sent_status becomes -5. Each row gets its own event 131107, sent
     * whatever the write result. A null list from the helper means nothing is stored locally, and
     * nothing happens.
     */
    public void updateReceiptReadCountForSender(final MsgReceiptReadNotify notify) {
        if (notify == null) {
            return;
        }
        final long baseMsgId = notify.getsBaseMsgId();
        final long chatId = notify.getChatId();
        List<MessageChat> messageChats;
        int chatType = notify.getChatType();
        switch (chatType) {
            case 2:
                messageChats = GroupMessageDbUtil.getInstance().listByKeyAndOwner(
                        baseMsgId, chatId);
                break;
            case 6:
                messageChats = TopicMessageDBUtil.getInstance().findAllByKey(
                        baseMsgId, chatId);
                break;
            default:
                messageChats = MessageDBUtil.getInstance().listByKeyAndOpposite(baseMsgId, chatId);
                break;
        }
        if (messageChats == null) {
            LogUtil.d(LOG_TAG, "RECEIPT::updateReceiptReadedCountForSender:: "
                    + "没有该消息,不需要特殊处理,消息拉回来的时候携带未读数");
            return;
        }
        Log2.debug(LOG_TAG, "RECEIPT::updateReceiptReadedCountForSender:: update unread count ---------- ");
        Log2.debug(LOG_TAG, "RECEIPT::updateReceiptReadedCountForSender notify->" + notify);
        for (MessageChat messageChat : messageChats) {
            if (messageChat == null) {
                continue;
            }
            long localId = messageChat.getMsgId();
            int storeNum = notify.getUnReadCount();
            int chatTypeLocal = notify.getChatType();
            boolean resultStore;
            if (notify.isTheSender()) {
                resultStore = updateReceiptMsgStatus(chatTypeLocal, localId,
                        "receipt_unread_count", String.valueOf(storeNum));
            } else {
                resultStore = updateReceiptMsgStatus(chatTypeLocal, localId,
                        "sent_status", String.valueOf(-5));
            }
            LogUtil.i(LOG_TAG, "RECEIPT::updateReceiptReadedCountForSender:: "
                    + "数据库更新结果->" + resultStore);
            Bundle bundle = new Bundle();
            bundle.putLong("_id", localId);
            bundle.putInt("chat_type", chatTypeLocal);
            bundle.putLong("chat_id", chatId);
            if (notify.isTheSender()) {
                bundle.putInt("receipt_unread_count", storeNum);
                UIEvent.getInstance().sendBundle(131107, bundle);
            } else {
                bundle.putInt("sent_status", -5);
                UIEvent.getInstance().sendBundle(131107, bundle);
            }
        }
    }

    /**
     * Parses the shared-file XML and asks FShareLogic to delete its local copy; an empty or
     * unparseable body does nothing.
     */
    public final void deleteFShareFile(String body) {
        if (TextUtils.isEmpty(body)) {
            LogUtil.i(LOG_TAG, "deleteFShareFile::消息为空");
            return;
        }
        FShareFile shareFile = FShareFile.fromXml(body);
        if (shareFile == null) {
            return;
        }
        FShareLogic.getInstance().deleteLocalFile(shareFile);
    }

    /**
     * Null-safe entry point used by onReceivedMessage before handleReceiptAckNotify processes the
     * same notify.
     */
    public final void updateReadCountForSender(MsgReceiptAckNotifyResponse receiptAckNotifyResponse) {
        LogUtil.i(LOG_TAG, "RECEIPT::updateReceiptReadedCountForSender:: ");
        if (receiptAckNotifyResponse == null) {
            return;
        }
        updateReceiptReadCountForSender(receiptAckNotifyResponse.readNotify);
    }

    /**
     * 删除本地文件.
     *
     * @param messageChat 需要处理的消息.
     */
    public final void deleteFile4MsgModification(MessageChat messageChat) {
        // Only types 37 and 38 are handled: the file screen is closed if it shows this message, an
        // open document with the same file id is released, and the downloaded copy is deleted.
        if (messageChat == null) {
            return;
        }
        LogUtil.i(LOG_TAG, "deleteFile4MsgModification::消息类型->" + messageChat.getMsgType());
        int msgTypeLast = messageChat.getMsgType();
        if (msgTypeLast == 37 || msgTypeLast == 38) {
            LogUtil.i(LOG_TAG, "deleteFile4MsgModification::文件");

            ChatInformation chatInfo = FShareActivity.chatInformation;
            if (chatInfo != null && chatInfo.msgKeyOne == messageChat.getMsgKeyOne()) {
                BaseActivity topActivity = BaseActivity.getTopActivity();
                if (topActivity instanceof FShareActivity) {
                    topActivity.finish();
                }
            }
            FShareFile shareFile = FShareFile.fromXml(messageChat.getMsgBody());
            if (shareFile != null) {
                if (DocumentLogic.instance != null) {
                    FShareFile currentFile = DocumentLogic.getInstance().getFshareFile();
                    if (currentFile != null && shareFile.fileId.equals(currentFile.fileId)) {
                        DocumentLogic.getInstance().release();
                    }
                }
                FShareLogic.getInstance().deleteDownloadedFile(shareFile.fileId);
            }
        }
    }

    /**
     * 删除本地文件,语音和文件.
     *
     * @param messageChat 需要处理的消息.
     */
    public final void deleteFileAfterRecall(MessageChat messageChat) {
        // Chooses what to delete from the message type, so it must run before any caller rewrites
        // that type.
        if (messageChat == null) {
            return;
        }
        LogUtil.i(LOG_TAG, "deleteFileAfterRecall::消息类型->" + messageChat.getMsgType());
        int msgTypeLast = messageChat.getMsgType();
        switch (msgTypeLast) {
            case 1:
            case 3:
            case 5: {
                LogUtil.i(LOG_TAG, "deleteFileAfterRecall::删除图片文件");
                // Image messages: the thumbnail name is deleted from both the large and thumbnail
                // directories, and the extra-large name from its own directory.
                deleteImage(messageChat.getFirstImgThumbUrl());
                deleteOriginalImage(messageChat.getFirstImgXlargeUrl());
                break;
            }
            case 16:
            case 17:
            case 22: {
                deleteCloudFile(messageChat.getMsgBody());
                break;
            }
            case 7:
            case 8:
            case 9: {
                LogUtil.i(LOG_TAG, "deleteFileAfterRecall::删除语音文件");
                deleteAudioFile(messageChat.getMsgBody());
                break;
            }
            case 37:
            case 38: {
                LogUtil.i(LOG_TAG, "deleteFileAfterRecall::删除群文件");

                ChatInformation chatInfo = FShareActivity.chatInformation;
                if (chatInfo != null && chatInfo.msgKeyOne == messageChat.getMsgKeyOne()) {
                    BaseActivity topActivity = BaseActivity.getTopActivity();
                    if (topActivity instanceof FShareActivity) {
                        topActivity.finish();
                    }
                }
                deleteFShareFile(messageChat.getMsgBody());
                break;
            }
            case 30:
            case 31:
            case 32: {
                LogUtil.i(LOG_TAG, "deleteFileAfterRecall::删除贴纸");
                deleteSticker(messageChat.getFirstImgThumbUrl());
                break;
            }
            case 44:
            case 45: {
                MessageChat message = messageChat;
                VideoEntity videoReceive = VideoEntity.getInstanceFromXml(message.getMsgBody());
                if (videoReceive == null) {
                    LogUtil.w(LOG_TAG, "videoReceive is null");
                } else {
                    LogUtil.i(LOG_TAG, "deleteFileAfterRecall::删除视频文件");
                    LogUtil.i(LOG_TAG, "deleteFileAfterRecall::videoReceive->" + videoReceive);

                    // Types 44 and 45 delete the original video and type 46 the compressed one;
                    // both thumbnails, named after videoName and thumbMD5, are removed, then an
                    // OnVideoEvent is posted.
                    deleteVideo(videoReceive.originalVideoUrl);
                    deleteVideoThumbnail(StoragePaths.thumbDir + videoReceive.videoName + ".jpg");
                    deleteVideoThumbnail(StoragePaths.thumbDir + videoReceive.thumbMD5 + ".jpg");

                    HiApplication.getInstance().ottoEventPost(
                            new OnVideoEvent(message.getMsgType() != 2
                                    && message.getMsgType() != 6
                                    ? message.getOppositeUid() : message.getPeerId(),
                                    message.getMsgId(), message.getMsgType(),
                                    3, null));
                }
                break;
            }
            case 46: {
                MessageChat message = messageChat;
                VideoEntity video = VideoEntity.getInstanceFromXml(message.getMsgBody());
                if (video == null) {
                    LogUtil.w(LOG_TAG, "video is null");
                } else {
                    LogUtil.i(LOG_TAG, "deleteFileAfterRecall::删除视频文件");

                    deleteVideo(video.compressedVideoUrl);
                    deleteVideoThumbnail(StoragePaths.thumbDir + video.videoName + ".jpg");
                    deleteVideoThumbnail(StoragePaths.thumbDir + video.thumbMD5 + ".jpg");

                    HiApplication.getInstance().ottoEventPost(
                            new OnVideoEvent(message.getMsgType() != 2
                                    && message.getMsgType() != 6
                                    ? message.getOppositeUid() : message.getPeerId(),
                                    message.getMsgId(), message.getMsgType(),
                                    3, null));
                }
                break;
            }
            default:
                break;
        }

    }

    /**
     * Serialises selectedMessages as count plus contents: each entry has its ctime and the body as
     * UTF-8 bytes in Base64, or an empty body. With nothing selected only the count of 0 is
     * returned; an encoding error leaves that entry without a body.
     */
    public String buildSelectedJson() {
        int size = selectedMessages.size();
        JSONObject object = new JSONObject();
        object.put("count", Integer.valueOf(size));
        if (size == 0) {
            return object.toString();
        }

        JSONArray array = new JSONArray();
        for (ChatInformation info : selectedMessages) {
            JSONObject tmoObject = new JSONObject();
            tmoObject.put("time", info.getMsgCtime());
            String body = info.getMsgBody();
            if (!TextUtils.isEmpty(body)) {
                try {
                    tmoObject.put("body", ByteEncoder.encodeBase64(body.getBytes(StandardCharsets.UTF_8)));
                } catch (Exception e) {
                    LogUtil.e(LOG_TAG, "", e);
                }
            } else {
                tmoObject.put("body", "");
            }
            array.add(tmoObject);
        }
        object.put("contents", array);
        return object.toString();
    }

    /**
     * The same name is deleted from both the large-image and thumbnail directories; each file is
     * checked and logged independently.
     */
    public final void deleteImage(String body) {
        if (TextUtils.isEmpty(body)) {
            LogUtil.i(LOG_TAG, "deleteImage::文件路径为空");
            return;
        }

        String bigImagePath = StoragePaths.largeImageDir + body;
        String smallImagePath = StoragePaths.thumbDir + body;

        final File bigImage = new File(bigImagePath);
        final File smallImage = new File(smallImagePath);
        if (bigImage.exists()) {
            final boolean isSuccess = bigImage.delete();
            if (isSuccess) {
                LogUtil.i(LOG_TAG, "deleteImage::大文件删除成功:");
            } else {
                LogUtil.i(LOG_TAG, "deleteImage::大文件删除失败:");
            }
        } else {
            LogUtil.i(LOG_TAG, "deleteImage::大文件不存在:");
        }
        if (smallImage.exists()) {
            final boolean isSuccess = smallImage.delete();
            if (isSuccess) {
                LogUtil.i(LOG_TAG, "deleteImage::小文件删除成功:");
            } else {
                LogUtil.i(LOG_TAG, "deleteImage::小文件删除失败:");
            }
        } else {
            LogUtil.i(LOG_TAG, "deleteImage::小文件不存在:");
        }
    }

    /**
     * Applies a modify notify to a stored message of type 37, 38, 60 or 61 by replacing its body
     * with the raw JSON. A notify consumed by ConfStrongReminderLogic.tryShowImmediately stops
     * here, as do messages that are not stored and other types. For 37 and 38 the old downloaded
     * file is removed first.
     */
    public final void applyModifyMessage(MessageNotifyEntity modifyEntity) {
        LogUtil.e(LOG_TAG, "modifyMsg response");
        if (modifyEntity == null) {
            LogUtil.e(LOG_TAG, "modifyMsg null messageModify");
            return;
        }
        LogUtil.d(LOG_TAG, "modifyMsg: " + modifyEntity.rawJson + " id2: "
                + modifyEntity.sMsgId2 + " baseMsgId: " + modifyEntity.sBaseMsgId);
        int chatType = modifyEntity.chatType;
        long msgId2 = modifyEntity.sMsgId2;
        long baseMsgId = modifyEntity.baseMsgId;
        long aioID = modifyEntity.to;
        long msgFrom = modifyEntity.from;

        if (chatType != 2
                && chatType != 6
                && aioID == AccountManager2.getInstance().getUid()) {
            aioID = msgFrom;
        }
        // Checked before the lookup, so a notify handled as a reminder never changes the stored
        // message.
        if (ConfStrongReminderLogic.getInstance().tryShowImmediately(modifyEntity)) {
            return;
        }

        //找到这条消息
        MessageChat chatMessage = findMessage(baseMsgId, chatType, aioID);
        if (chatMessage == null) {
            LogUtil.e(LOG_TAG, "modifyMsg null messageChat");
            return;
        }

        int msgTypeLast = chatMessage.getMsgType();
        switch (msgTypeLast) {
            case 37:
            case 38:
            case 60:
            case 61:
                break;
            default:
                LogUtil.e(LOG_TAG, "modifyMsg unsupported message type:" + msgTypeLast);
                return;
        }
        if (msgTypeLast == 37 || msgTypeLast == 38) {
            deleteFile4MsgModification(chatMessage);
        }
        chatMessage.setMsgBody(modifyEntity.rawJson);

        boolean isUpdateMessageChatOk;
        boolean hasReceipt;
        switch (chatType) {
            case 2: {
                isUpdateMessageChatOk =
                        GroupMessageDbUtil.getInstance().updateModifiedMsg(
                                baseMsgId,
                                chatMessage.getMsgBody(),
                                aioID);
                hasReceipt = ChatLogic.getInstance().isChatOpen(chatMessage.getPeerId(), chatType);
                break;
            }
            case 6: {
                isUpdateMessageChatOk =
                        TopicMessageDBUtil.getInstance().updateMsgBody(
                                baseMsgId,
                                chatMessage.getMsgBody(),
                                aioID);
                hasReceipt = ChatLogic.getInstance().isChatOpen(chatMessage.getPeerId(), chatType);
                break;
            }
            default:
                isUpdateMessageChatOk =
                        MessageDBUtil.getInstance().updateMessageBody(baseMsgId, chatMessage.getMsgBody(), aioID);
                hasReceipt = ChatLogic.getInstance().isChatOpen(chatMessage.getOppositeUid(), chatType);
                if (!hasReceipt && (chatType == 4)) {
                    hasReceipt = true;
                }
                break;
        }

        LogUtil.d(LOG_TAG, "modifyMsg update ok");
        // The closed-chat push runs whether or not the database update succeeded; only event
        // 589830 depends on that result.
        if (!hasReceipt) {
            ChatMsgPageData pageData = new ChatMsgPageData();
            List<MessageChat> chatList = new ArrayList<>();
            chatList.add(chatMessage);
            pageData.setReceivedList(chatList, true);
            TransactionChannel.getInstance().dispatchNotify(pageData);
        }

        if (!isUpdateMessageChatOk) {
            LogUtil.i(LOG_TAG, "modifyMsg::更新AIO失败");
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putLong("chat_id", aioID);
        bundle.putInt("chat_type", chatType);
        bundle.putInt("msg_type", chatMessage.getMsgType());
        bundle.putLong("msg_id_2", msgId2);
        bundle.putLong("base_msg_id", baseMsgId);
        bundle.putString("msg_body", chatMessage.getMsgBody());
        bundle.putString("display_name", chatMessage.getSenderName());
        UIEvent.getInstance().sendBundle(589830, bundle);
    }

    /**
     * Deletes messages locally by key after dealMultiMediaMessage handles each entry's media. The
     * table, the UI bundle's chat id and the refreshed conversation all come from the last
     * non-null entry, so all entries must share one chat. Types other than 1, 2, 4, 6 and 7 delete
     * nothing and return false; empty input returns true.
     */
    public boolean deleteMsgs(final List<ChatInformation> msgs) {
        if (msgs == null || msgs.size() == 0) {
            return true;
        }
        LogUtil.i(DELETE_TAG, "deleteMsg::要删除的消息个数:" + msgs.size());

        ChatInformation chatInformation;
        boolean deleteResult = false;
        List<Long> chatIds = null;

        List<Long> baseMsgIds = null;


        int aioType = -1;
        long chatId = -1L;
        for (int index = 0; index < msgs.size(); index++) {
            chatInformation = msgs.get(index);
            if (chatInformation != null) {
                dealMultiMediaMessage(chatInformation);
                if (baseMsgIds == null) {
                    baseMsgIds = new ArrayList<>(msgs.size());
                }
                if (chatIds == null) {
                    chatIds = new ArrayList<>(msgs.size());
                }
                baseMsgIds.add(chatInformation.msgKeyOne);
                chatIds.add(chatInformation.getChatId());

                aioType = chatInformation.msgType;
                chatId = chatInformation.getChatId();
            }
        }

        switch (aioType) {
            case 1:
            case 4:
            case 7:
                deleteResult = MessageDBUtil.getInstance()
                        .removeByKeyOpposite(baseMsgIds, chatIds);
                break;
            case 2:
                deleteResult = GroupMessageDbUtil.getInstance()
                        .deleteByKeys(baseMsgIds, chatIds);
                break;
            case 6:
                deleteResult = TopicMessageDBUtil.getInstance()
                        .deleteByKeyAndOwnerLists(baseMsgIds, chatIds);
                break;
            default:
                break;
        }

        LogUtil.i(DELETE_TAG, "deleteMsg::删除结果deleteResult->" + deleteResult);

        Bundle bundle = new Bundle();
        bundle.putLong("chat_id", chatId);
        bundle.putInt("chat_type", aioType);
        // Event 65617 carries the key list as its object, which is null when every entry was null.
        UIEvent.getInstance().sendMessage(65617, 0, 0, baseMsgIds, bundle);
        RecentConversationLogic.getInstance().refresh(chatId, aioType);
        return deleteResult;
    }

    /**
     * Groups modified messages by chat type (1, 4 and 7 together; 2; 6) and removes their local
     * rows, chaining results with && like the delete path. No recent refresh or UI event is sent.
     * Empty input returns true.
     */
    public boolean modifyMsgByOpList(final List<ChatInformation> chatInfos, long logId) {
        if (chatInfos == null || chatInfos.size() == 0) {
            LogUtil.w(LOG_TAG, "modifyMsgByOpList::modify list is null. " + logId);
            return true;
        }
        LogUtil.i(LOG_TAG, "modifyMsgByOpList::"
                + "批量修改消息数量:" + chatInfos.size() + "|" + logId);
        //SingleChat.
        List<Long> singleMsgKeyOnes = null;
        List<Long> singleChatId = null;

        //GroupChat.
        List<Long> groupKeyOnes = null;
        List<Long> groupIds = null;

        //TopicGroupChat.
        List<Long> topicKeyOnes = null;
        List<Long> topicIds = null;

        for (ChatInformation cInfo : chatInfos) {
            if (cInfo == null) {
                continue;
            }
            long msgKeyOne = cInfo.getMsgKeyOne();
            int chatType = cInfo.getMsgType();
            long chatId = cInfo.getChatId();
            LogUtil.i(LOG_TAG, "chatInformation::" + cInfo);
            switch (chatType) {
                case 1:
                case 4:
                case 7:
                    if (singleMsgKeyOnes == null) {
                        singleMsgKeyOnes = new ArrayList<>();
                    }
                    if (singleChatId == null) {
                        singleChatId = new ArrayList<>();
                    }
                    singleChatId.add(chatId);
                    singleMsgKeyOnes.add(msgKeyOne);
                    break;
                case 2:
                    if (groupKeyOnes == null) {
                        groupKeyOnes = new ArrayList<>();
                    }
                    if (groupIds == null) {
                        groupIds = new ArrayList<>();
                    }
                    groupIds.add(chatId);
                    groupKeyOnes.add(msgKeyOne);
                    break;
                case 6:
                    if (topicKeyOnes == null) {
                        topicKeyOnes = new ArrayList<>();
                    }
                    if (topicIds == null) {
                        topicIds = new ArrayList<>();
                    }
                    topicIds.add(chatId);
                    topicKeyOnes.add(msgKeyOne);
                    break;
                default:
                    break;
            }

        }
        boolean deleteResult;
        if (groupKeyOnes != null && groupKeyOnes.size() != 0) {
            deleteResult = GroupMessageDbUtil.getInstance()
                    .deleteByKeys(groupKeyOnes, groupIds);
            LogUtil.i(LOG_TAG, "modifyMsgByOpList::"
                    + "roup --1-- deleteResult->" + deleteResult);
        } else {
            deleteResult = true;
        }
        if (topicKeyOnes != null && topicKeyOnes.size() != 0) {
            deleteResult = deleteResult && TopicMessageDBUtil.getInstance()
                    .deleteByKeyAndOwnerLists(topicKeyOnes, topicIds);
            LogUtil.i(LOG_TAG, "modifyMsgByOpList::"
                    + "Topic --2-- deleteResult->" + deleteResult);
        }

        if (singleMsgKeyOnes != null && singleMsgKeyOnes.size() != 0) {
            deleteResult = deleteResult && MessageDBUtil.getInstance()
                    .removeByKeyOpposite(singleMsgKeyOnes, singleChatId);
            LogUtil.i(LOG_TAG, "modifyMsgByOpList::"
                    + "Message --3-- deleteResult->" + deleteResult);
        }
        return deleteResult;
    }

    /**
     * Removes messages deleted elsewhere, batched per type (1, 4 and 7 together; 2; 6), refreshing
     * each listed recent conversation. Through &&, a failed batch makes later batches skip their
     * delete. Event 589827 is sent whatever the result.
     */
    public boolean deleteMsgByOpList(final List<ChatInformation> chatInfos, long logId) {
        if (chatInfos == null || chatInfos.size() == 0) {
            LogUtil.w(DELETE_TAG, "deleteMsgByOpList::delete list is null. " + logId);
            return true;
        }
        LogUtil.i(DELETE_TAG, "deleteMsgByOpList::"
                + "批量删除消息数量:" + chatInfos.size() + "|" + logId);
        //SingleChat.
        List<Long> singleMsgKeyOnes = null;
        List<Long> singleChatId = null;

        //GroupChat.
        List<Long> groupKeyOnes = null;
        List<Long> groupIds = null;

        //TopicGroupChat.
        List<Long> topicKeyOnes = null;
        List<Long> topicIds = null;

        for (ChatInformation cInfo : chatInfos) {
            if (cInfo == null) {
                continue;
            }
            long msgKeyOne = cInfo.getMsgKeyOne();
            int chatType = cInfo.getMsgType();
            long chatId = cInfo.getChatId();
            switch (chatType) {
                case 1:
                case 4:
                case 7:
                    if (singleMsgKeyOnes == null) {
                        singleMsgKeyOnes = new ArrayList<>();
                    }
                    if (singleChatId == null) {
                        singleChatId = new ArrayList<>();
                    }
                    singleChatId.add(chatId);
                    singleMsgKeyOnes.add(msgKeyOne);
                    break;
                case 2:
                    if (groupKeyOnes == null) {
                        groupKeyOnes = new ArrayList<>();
                    }
                    if (groupIds == null) {
                        groupIds = new ArrayList<>();
                    }
                    groupIds.add(chatId);
                    groupKeyOnes.add(msgKeyOne);
                    break;
                case 6:
                    if (topicKeyOnes == null) {
                        topicKeyOnes = new ArrayList<>();
                    }
                    if (topicIds == null) {
                        topicIds = new ArrayList<>();
                    }
                    topicIds.add(chatId);
                    topicKeyOnes.add(msgKeyOne);
                    break;
                default:
                    break;
            }
        }
        boolean deleteResult;
        if (groupKeyOnes != null && groupKeyOnes.size() != 0) {
            deleteResult = GroupMessageDbUtil.getInstance()
                    .deleteByKeys(groupKeyOnes, groupIds);
            for (int i = 0; i < groupIds.size(); i++) {
                RecentConversationLogic.getInstance().refresh(groupIds.get(i), 2);
            }
        } else {
            deleteResult = true;
        }
        LogUtil.i(DELETE_TAG, "deleteMsgByOpList::批量删除 --1-- deleteResult->" + deleteResult);
        if (topicKeyOnes != null && topicKeyOnes.size() != 0) {
            deleteResult = deleteResult && TopicMessageDBUtil.getInstance()
                    .deleteByKeyAndOwnerLists(topicKeyOnes, topicIds);
            for (int i = 0; i < topicIds.size(); i++) {
                RecentConversationLogic.getInstance().refresh(topicIds.get(i), 6);
            }
        }
        LogUtil.i(DELETE_TAG, "deleteMsgByOpList::批量删除 --2-- deleteResult->" + deleteResult);
        if (singleMsgKeyOnes != null && singleMsgKeyOnes.size() != 0) {
            deleteResult = deleteResult && MessageDBUtil.getInstance()
                    .removeByKeyOpposite(singleMsgKeyOnes, singleChatId);
            for (int i = 0; i < singleChatId.size(); i++) {
                RecentConversationLogic.getInstance().refresh(singleChatId.get(i), 1);
            }
        }
        LogUtil.i(DELETE_TAG, "deleteMsgByOpList::批量删除 --3-- deleteResult->" + deleteResult);
        UIEvent.getInstance().send(589827);
        return deleteResult;
    }

    /**
     * Reply to a clear-conversation request, ignored unless its seq is still tracked. On 281 or
     * 500 the conversations in failedConversations are still cleared locally.
     */
    public final void handleConvDeleteResponse(final ConvDeleteResponse convDeleteResponse) {
        pendingSeqs.delete(convDeleteResponse.seq);
        if (!pendingDeleteSeqs.remove(convDeleteResponse.seq)) {
            return;
        }
        LogUtil.i(DELETE_TAG, "onReceivedMessage::收到清空会话A包:  code: " + convDeleteResponse.code);
        switch (convDeleteResponse.code) {
            case 200: {
                LogUtil.i(DELETE_TAG, "onReceivedMessage::收到清空会话成功A包(200)");
                Utils.showToast(R.string.conv_delete_success);
                break;
            }
            case 281: {
                LogUtil.i(DELETE_TAG, "onReceivedMessage::收到清空会话失败A包(281)");
                Utils.showToast(R.string.conv_delete_fail);
                clearConversations(convDeleteResponse.failedConversations);
                break;
            }
            case 500: {
                LogUtil.i(DELETE_TAG, "onReceivedMessage::收到清空会话失败A包(500)");
                Utils.showToast(R.string.conv_delete_fail);
                clearConversations(convDeleteResponse.failedConversations);
                break;
            }
            default: {
                LogUtil.i(DELETE_TAG,
                        "onReceivedMessage::收到清空会话失败A包:" + convDeleteResponse.code);
                Utils.showToast(R.string.conv_delete_fail);
                break;
            }
        }
    }

    /**
     * Deletes locally each outgoing message whose sending failed, removes those from the passed
     * list in place and returns that same list.
     */
    public List<ChatInformation> removeFailedMessages(final List<ChatInformation> chatInformations) {
        List<ChatInformation> failedMessageList = new ArrayList<>();
        ChatInformation chatInformation;
        for (int i = 0; i < chatInformations.size(); i++) {
            chatInformation = chatInformations.get(i);
            if (chatInformation == null) {
                continue;
            }
            if (chatInformation.isMsgInOut()
                    && chatInformation.isMsgSendFail()) {
                //是发送失败消息
                failedMessageList.add(chatInformation);
            }
        }
        if (failedMessageList.size() != 0) {
            deleteMsgs(failedMessageList);
            CollectionUtils2.removeAllSafely(chatInformations, failedMessageList);
        }
        return chatInformations;
    }

    /**
     * Offers each message in a message-info reply to ConfStrongReminderLogic.tryShowImmediately;
     * the stored messages are not changed.
     */
    public final void handleMsgInfoResponse(final GetMsgInfoResponse response) {
        LogUtil.e(LOG_TAG, "onGetMsgInfoResponse ");
        for (MessageNotifyEntity item : response.messages) {
            LogUtil.e(LOG_TAG, "onGetMsgInfoResponse " + item.rawJson);
            ConfStrongReminderLogic.getInstance().tryShowImmediately(item);
        }
    }

    /**
     * Delete the sticker gif file.
     *
     * @param stickerPath sticker path.
     */
    public final void deleteSticker(String stickerPath) {
        // An empty path, a missing file and a failed delete are only logged; the argument is a
        // name under StoragePaths.stickerGifPath.
        if (TextUtils.isEmpty(stickerPath)) {
            LogUtil.i(LOG_TAG, "deleteSticker::路径为空");
            return;
        }
        final String gifPath = StoragePaths.stickerGifPath + stickerPath;
        final File imageFile = new File(gifPath);
        if (imageFile.exists()) {
            final boolean isSuccess = imageFile.delete();
            if (isSuccess) {
                LogUtil.i(LOG_TAG, "deleteSticker::gif文件删除成功:");
            } else {
                LogUtil.i(LOG_TAG, "deleteSticker::gif文件删除失败:");
            }
        } else {
            LogUtil.i(LOG_TAG, "deleteSticker::gif文件不存在:");
        }
    }

    /**
     * Reply to a message-delete request, ignored unless its seq is tracked. On 281 or 500 the
     * listed failed messages are deleted locally, and a toast appears when the reported
     * deleteCount differs from that list's size or the local delete fails.
     */
    public final void handleDeleteResponse(final MsgDeleteResponse msgDeleteResponse) {
        long logId = msgDeleteResponse.getResponseTime();
        pendingSeqs.delete(msgDeleteResponse.seq);
        if (!pendingDeleteSeqs.remove(msgDeleteResponse.seq)) {
            return;
        }
        LogUtil.i(DELETE_TAG, "onReceivedMessage::收到消息删除A包"
                + " code: " + msgDeleteResponse.code + " logId: " + logId);

        switch (msgDeleteResponse.code) {
            case 200: {
                LogUtil.i(DELETE_TAG,
                        "onReceivedMessage::收到删除成功A包(200)");
                break;
            }
            case 281: {
                LogUtil.i(DELETE_TAG, "onReceivedMessage::收到删除失败A包(281)");
                boolean deleteResult = deleteMsgs(msgDeleteResponse.failedMessages);
                if (msgDeleteResponse.deleteCount != msgDeleteResponse.failedMessages.size() || !deleteResult) {
                    Utils.showToast(R.string.msg_delete_failed);
                }
                break;
            }
            case 500: {
                LogUtil.i(DELETE_TAG, "onReceivedMessage::收到删除失败A包(500)");
                boolean deleteResult = deleteMsgs(msgDeleteResponse.failedMessages);
                if (msgDeleteResponse.deleteCount != msgDeleteResponse.failedMessages.size() || !deleteResult) {
                    Utils.showToast(R.string.msg_delete_failed);
                }
                break;
            }
            default: {
                Utils.showToast(R.string.msg_delete_failed);
                LogUtil.i(DELETE_TAG,
                        "onReceivedMessage::收到删除失败A包:" + msgDeleteResponse.code);
                break;
            }
        }
    }

    /**
     * Delete video file.
     *
     * @param videoPath video path.
     */
    public final void deleteVideo(String videoPath) {
        // An empty path, a missing file and a failed delete are only logged, never thrown.
        if (TextUtils.isEmpty(videoPath)) {
            LogUtil.i(LOG_TAG, "deleteVideo::路径为空");
            return;
        }
        File videoFile = new File(videoPath);
        if (!videoFile.exists()) {
            LogUtil.w(LOG_TAG, "deleteVideo::视频文件不存在:");
            return;
        }
        final boolean isSuccess = videoFile.delete();
        if (isSuccess) {
            LogUtil.i(LOG_TAG, "deleteVideo:视频文件删除成功:");
        } else {
            LogUtil.i(LOG_TAG, "deleteVideo::视频文件删除失败:");
        }
    }

    public final void handleModifyResponse(MsgModifyNotifyResponse modifyNotifyResponse) {
        // Applies each modified message in turn; one message that is skipped does not stop the
        // rest.
        for (MessageNotifyEntity msgModify : modifyNotifyResponse.messages) {
            applyModifyMessage(msgModify);
        }
    }

    public static void stopPlayingAudioIfCurrent(MessageChat messageChat) {
        // Stops the player only if it is playing the key that AudioLogic derives from this
        // message.
        AudioPlayer.getInstance().stopIfPlaying(AudioLogic.getInstance().buildKeyFromMsg(messageChat));
    }

    public static int compareByMsgKey(ChatInformation a, ChatInformation b) {
        // Descending by msgKeyOne, since b is compared with a: keys 5 and 9 sort as 9, 5.
        return Utils.compareLong(b.msgKeyOne, a.msgKeyOne);
    }

    public final void onUpdateResponse(MsgReplyUpdateCommand command, MsgReplyUpdateRequest response) {
        ExpressionReplyLogic.getInstance().onUpdateResponse(command, response);
    }

    public ReceiptMsgDetailGettedEvent getLastReceiptDetail() {
        return lastReceiptDetail;
    }

    public ReceiptMsgLocalDetailGettedEvent getLastLocalReceiptDetail() {
        return lastLocalReceiptDetail;
    }

    // 只删除内存中的数据
    public boolean removeSelected(ChatInformation chatInformation) {
        return selectedMessages.remove(chatInformation);
    }

    public List<ChatInformation> getBatchSelectMsgs() {
        return batchSelection.getBatchSelectChatInformations();
    }

    public void onReadersUpdated(long chatId, @NonNull List<Long> memberIds) {
        //do nothing
    }

    public void resumeSelection() {
        selectionEnabled = true;
    }

    public boolean isSelectionEnabled() {
        return selectionEnabled;
    }

    public void pauseSelection() {
        selectionEnabled = false;
    }

    public Bundle getExtras() {
        return extras;
    }

    public void setExtras(final Bundle extras) {
        this.extras = extras;
    }

    public void sortByMsgKey(List<ChatInformation> chatInformations) {
        // Sorts in place, newest key first, using compareByMsgKey.
        Collections.sort(chatInformations, MessageLogic::compareByMsgKey);
    }

    public boolean isSpecialMsgType(int type) {
        // Same set as isSpecialType plus 71, the type a recalled single 2 or 36 message is
        // rewritten to.
        return type == 2
                || type == 36
                || type == 71;
    }

    public void clearExtras() {
        extras = null;
    }

    public final boolean isSpecialType(int displayMsgType) {
        // Types 2 and 36 only; the recall paths combine this with a row count of 1 to choose type
        // 71.
        return displayMsgType == 2
                || displayMsgType == 36;
    }

    public boolean isSelectedMessage(ChatInformation chatInformation) {
        return selectedMessages.contains(chatInformation);
    }

    /**
     * RefreshListener that requests the receipt op list again from start value 0, carrying the
     * logId last set by getReceiptTask.
     */
    public class ReceiptOpListTask implements RefreshListener {
        public long logId;

        @Override
        public void onRefresh() {
            MessageLogic.this.requestReceiptOpList(0, logId);
        }

        public void setLogId(long logId) {
            this.logId = logId;
        }
    }

    public interface BundleCallback {
        void onDataChanged(Bundle bundle);

        void onDataAvailable(Bundle bundle);
    }

    public interface OpResultCallback {
        void onResult(Bundle bundle, int op, long delCount);
    }

    public interface ChatInfoUpdateListener {
        void updateChatInformationInList(Bundle bundle);
    }

    /**
     * Requests the modify op list from start value 0 with the logId last set by getModifyTask.
     */
    public class ModifyOpListTask implements RefreshListener {
        public long logId;

        @Override
        public void onRefresh() {
            MessageLogic.this.requestModifyOpList(0, logId);
        }

        public void setLogId(long logId) {
            this.logId = logId;
        }
    }

    /**
     * Requests the admin-delete op list from start value 0, but only while
     * MiscToggles.isServerCancelMessageEnabled is on; otherwise the refresh does nothing.
     */
    public class AdminDeleteOpListTask implements RefreshListener {
        public long logId;

        @Override
        public void onRefresh() {
            if (!MiscToggles.isServerCancelMessageEnabled()) {
                return;
            }
            MessageLogic.this.requestAdminDeleteOpList(0, logId);
        }

        public void setLogId(long logId) {
            this.logId = logId;
        }
    }

    /**
     * Requests the delete op list from start value 0 with the logId last set by getDeleteTask.
     */
    public class DeleteOpListTask implements RefreshListener {
        public long logId;

        @Override
        public void onRefresh() {
            MessageLogic.this.requestDeleteOpList(0, logId);
        }

        public void setLogId(long logId) {
            this.logId = logId;
        }
    }

    /**
     * Requests the recall op list from start value 0 with the logId last set by getRecallTask.
     */
    public class RecallOpListTask implements RefreshListener {
        public long logId;

        @Override
        public void onRefresh() {
            MessageLogic.this.requestRecallOpList(0, logId);
        }

        public void setLogId(long logId) {
            this.logId = logId;
        }
    }
}
