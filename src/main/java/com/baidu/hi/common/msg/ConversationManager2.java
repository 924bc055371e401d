package com.baidu.hi.common.msg;

import transaction.TransactionEventListener;

/**
 * The open conversation's listener on the transaction channel: it is told about changes to the
 * messages of its own chat (getChatId/getChatType), one callback per notify type 1 to 6.
 */
public interface ConversationManager2 extends TransactionEventListener {

    long getChatId();

    int getChatType();

    void onNewMsg(MsgContent content);

    void onMsgModified(MsgContent content);

    void onMsgDeleted(MsgContent content);

    void onMsgUpdated(MsgContent content);

    void onMsgCut(MsgContent content);

    void onMsgCanceled(MsgContent content);
}
