/*
 * Builds the get_reply_uids request, which has no body. Everything, including the current user id
 * and the url sent as "content", travels in headers. Its notify key appends "_notify" to the
 * command key.
 */
package app.msg.command;

import account2.AccountManager2;
import app.command.MsgCommandBase;

/**
 * 获取消息回复成员uid
 */
public class GetReplyUidsCommand extends MsgCommandBase {

    public static final String COMMAND_NAME = "get_reply_uids";
    public static final String VERSION = "1.0";

    /**
     * Identifies the message by its base message id and second message id.
     */
    public GetReplyUidsCommand(long chatId, int chatType, String url, long baseMsgId, long msgId2) {
        super(COMMAND_NAME, VERSION);
        addHeader("uid", String.valueOf(AccountManager2.getInstance().getUserIdValue()));
        addHeader("chat_id", String.valueOf(chatId));
        addHeader("chat_type", String.valueOf(chatType));
        addHeader("content", url);
        addHeader("s_basemsgid", String.valueOf(baseMsgId));
        addHeader("s_msgid2", String.valueOf(msgId2));

    }


    public static String getCommand() {
        return getCommandKey() + ":" + COMMAND_NAME;
    }

    /**
     * Derived from getCommand(), giving "<key>:get_reply_uids_notify".
     */
    public static String getNotifyCommand() {
        return getCommand() + "_notify";
    }
}
