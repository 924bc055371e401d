package com.baidu.hi.common.expressionreply;

import static org.junit.Assert.assertEquals;

import com.baidu.hi.common.expressionreply.entity.bean.MsgReplyEntity;
import com.baidu.hi.entity.ChatInformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.chat.reply.TransactionCallback;
import app.message.ExpressionReplyLogic;
import app.msgreply.MsgReplySyncTask;
import app.response.BaseResponse2;

/**
 * A reply-loading transaction that has been set up still tells its callback what the server
 * answered.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpressionReplyTransactionTest {

    @Test
    public void setUpTransactionReportsTheServerAnswer() {
        List<Integer> statuses = new ArrayList<>();
        ExpressionReplyTransaction transaction = new ExpressionReplyTransaction(
                Collections.singletonList(new ChatInformation()), 0, 5L, 2, new TransactionCallback() {
            @Override
            public void onMsgIdsLoaded(long msgId2, int chatId, List<Long> msgIds) {
            }

            @Override
            public void onFailed(int code, String failMessage) {
            }

            @Override
            public void onStatusChanged(int status) {
                statuses.add(status);
            }

            @Override
            public void onReplyListLoaded(int response, List<MsgReplyEntity> replyList) {
            }

            @Override
            public void notifyResult(int taskId, int errorCode, String errorMsg) {
            }
        });
        transaction.onSetup();

        // The server answers: everything returned, no replies in the range.
        BaseResponse2 base = new BaseResponse2();
        base.code = 200;
        base.responseHead.put("chat_id", "5");
        base.responseHead.put("chat_type", "2");
        base.xml = "<msg_reply_sync></msg_reply_sync>";
        ExpressionReplyLogic.getInstance().notifyEvent(new MsgReplySyncTask(base));

        assertEquals(Collections.singletonList(transaction.getId()), statuses);
    }
}
