/*
 * Fetches expression-reply data for a list of chat messages from the server, asking again page by
 * page until the server reports that everything has been returned. The constructor copies the
 * message list and registers this object with ExpressionReplyLogic as its reply listener. doWork,
 * after reversing the list when the direction is 1, sends one GetMsgExtensionDataCommand that
 * spans the first to the last message key. Results come back asynchronously through onResult,
 * which saves them, may request the rest and reports to the TransactionCallback. onStop
 * unregisters the listener and drops the callback.
 */
package com.baidu.hi.common.expressionreply;

import androidx.annotation.NonNull;

import app.chat.reply.ReplyAckListener;
import app.chat.reply.TransactionCallback;
import app.message.ExpressionReplyLogic;
import app.msg.command.GetMsgExtensionDataCommand;
import app.msgreply.MsgReplySyncTask;
import com.baidu.hi.common.expressionreply.entity.bean.MsgReplyEntity;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.utils.LogUtil;
import transaction.BaseTransaction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ExpressionReplyTransaction extends BaseTransaction implements ReplyAckListener {

    public static final String TAG = "ExpressionReplyTransaction";

    public final List<ChatInformation> chatInfos;

    public final int direction;

    public final long chatId;

    public final int chatType;

    public TransactionCallback callback;

    public ExpressionReplyTransaction(@NonNull List<ChatInformation> chatInfos,
                                      @Constant.ExpressionReplayDirection int direction,
                                      long chatId,
                                      int chatType,
                                      TransactionCallback callback) {
        this.chatId = chatId;
        this.chatType = chatType;
        this.direction = direction;
        this.chatInfos = new ArrayList<>(chatInfos);
        this.callback = callback;
        ExpressionReplyLogic.getInstance().setListener(this);
    }

    @Override
    public void onResult(@NonNull MsgReplySyncTask task) {
        // Results for a different chat id or chat type are ignored.
        if (task.chatId != chatId || task.chatType != chatType) {
            return;
        }
        if (task.code == 304) {
            LogUtil.d(TAG, "304返回部分内容，还有其余内容需要自己获取");
            // 304 返回部分内容，还有其余内容需要自己获取
            List<MsgReplyEntity> replies = task.replies;
            // Finds the first message whose first key is at or past the server's endTime and
            // requests again from there. Example: keys 10, 20, 30 and 40 with endTime 25 give a
            // follow-up request for 30 and 40. The sublist is a view over chatInfos.
            List<ChatInformation> remainList = new ArrayList();
            long endTime = task.endTime;
            for (int i = 0; i < chatInfos.size(); i++) {
                if (chatInfos.get(i).getMsgKeyOne() >= endTime) {
                    LogUtil.d(TAG, "没有获取完，获取剩下的内容");
                    remainList = chatInfos.subList(i, chatInfos.size());
                    break;
                }
            }
            // Replies are saved before the follow-up request is sent and before the callback hears
            // of them.
            List<MsgReplyEntity> msgReplyEntities = new ArrayList<>(replies);
            ExpressionReplyLogic.getInstance().saveRepliesInTransaction(chatType, msgReplyEntities);
            sendMsgReplies(remainList);
            callback.onReplyListLoaded(getId(), replies);
        } else if (task.code == 200) {
            LogUtil.d(TAG,"全部返回，获取结束:" + (task.replies == null ? 0 : task.replies.size()));
            // 200 全部返回
            if(task.replies != null && !task.replies.isEmpty()){
                List<MsgReplyEntity> msgReplyEntities = new ArrayList<>(task.replies);
                ExpressionReplyLogic.getInstance().saveRepliesInTransaction(chatType, msgReplyEntities);
                callback.onReplyListLoaded(getId(), task.replies);
            }else{
                callback.onStatusChanged(getId());
            }
        } else {
            callback.onFailed(task.code, task.errorMsg);
        }
        // Contact ids are passed on for every outcome, failures included, whenever the task
        // carries any.
        if (task.contactIds != null && !task.contactIds.isEmpty()) {
            callback.onMsgIdsLoaded(task.chatId, task.chatType, task.contactIds);
        }
    }


    @Override
    public void onSetup() {
        super.onSetup();
    }

    @Override
    public void onStop() {
        LogUtil.w(TAG, "ExpressionReplyTransaction release");
        // Replies that arrive after the stop no longer reach this transaction's released callback.
        ExpressionReplyLogic.getInstance().setListener(null);
        callback = null;
    }

    @Override
    public int doWork() {
        LogUtil.d(TAG, "direction->" + direction);
        // Direction 1 (Constant.TYPE_ONE) reverses the stored list in place, so its last message
        // becomes the start key of the request.
        if (direction == 1) {
            Collections.reverse(chatInfos);
        }
        sendMsgReplies(chatInfos);
        // The request is only sent here; the replies arrive later through onResult.
        return 200;
    }

    public final void sendMsgReplies(List<ChatInformation> infos) {
        // infos must be non-empty, since its first and last entries give the key range of the
        // request.
        long startMsgId1 = infos.get(0).getMsgKeyOne();
        long endMsgId1 = infos.get(infos.size() - 1).getMsgKeyOne();
        List<MsgReplyEntity> queryEntity = new ArrayList<>();
        for (int i = 0; i < infos.size(); i++) {
            ChatInformation chatInformation = infos.get(i);
            // Only messages whose attached reply entity has a version above 0 go into the query
            // list; the rest are covered by the key range alone.
            if (chatInformation.getMsgReplyEntity() != null
                    && chatInformation.getMsgReplyEntity().getVersion() > 0) {
                queryEntity.add(chatInformation.getMsgReplyEntity());
            }
        }
        GetMsgExtensionDataCommand command = new GetMsgExtensionDataCommand(chatId, chatType,
                 startMsgId1,  endMsgId1, 0, queryEntity);
        NetManager.getInstance().sendCommandDefault(command);
    }

    @Override
    public void onComplete() {

    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public boolean checkParams() {
        return true;
    }

    @Override
    public TransactionCallback getCallback() {
        return callback;
    }
}
