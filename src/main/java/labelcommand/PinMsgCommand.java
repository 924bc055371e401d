/*
 * Builds the request that sets or clears a label on one message. The six-argument constructor
 * writes the common headers with label type 1. The seven-argument one writes label type 2 and adds
 * sub_op_type. Every header value is sent as decimal text. getCommandKey and getNotifyKey join the
 * namespace and the command or notify name with the base class's separator.
 */
package labelcommand;

import app.command.MsgCommandBase;

/**
 * Sets or clears a label on one message: a pin (label type 1), or with a sub operation a top
 * message (label type 2). The notify echoes these headers to every member.
 */
public class PinMsgCommand extends MsgCommandBase {
    public static final String COMMAND_NAME = "msg_label_update";
    public static final String NOTIFY_NAME = "msg_label_notify2";
    public static final String VERSION = "1.0";

    public PinMsgCommand(long chatId, int chatType, long sBaseMsgId, long sMsgId2, long owner, int opType) {
        super(COMMAND_NAME, VERSION);
        addLabelHeaders(chatId, chatType, sBaseMsgId, sMsgId2, owner, opType, 1);
    }

    public PinMsgCommand(long chatId, int chatType, long sBaseMsgId, long sMsgId2, long owner, int opType,
                         int subOpType) {
        super(COMMAND_NAME, VERSION);
        addLabelHeaders(chatId, chatType, sBaseMsgId, sMsgId2, owner, opType, 2);
        // Only the label type 2 request carries sub_op_type.
        addHeader("sub_op_type", String.valueOf(subOpType));
    }

    /**
     * Writes the headers in a fixed order. label_type comes from the constructor that was used,
     * not from the caller of that constructor.
     */
    public final void addLabelHeaders(long chatId, int chatType, long sBaseMsgId, long sMsgId2, long owner,
                                      int opType, int labelType) {
        addHeader("chat_id", String.valueOf(chatId));
        addHeader("chat_type", String.valueOf(chatType));
        addHeader("s_basemsgid", String.valueOf(sBaseMsgId));
        addHeader("s_msgid2", String.valueOf(sMsgId2));
        addHeader("owner", String.valueOf(owner));
        addHeader("op_type", String.valueOf(opType));
        addHeader("label_type", String.valueOf(labelType));
    }

    public static String getCommandKey() {
        return NAMESPACE + SEPARATOR + COMMAND_NAME;
    }

    public static String getNotifyKey() {
        return NAMESPACE + SEPARATOR + NOTIFY_NAME;
    }
}
