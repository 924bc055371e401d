/*
 * Builds a msg_read_ack command from a ChatMessageData, acknowledging one room message by its two
 * ids. Its notify key is "caltanex:msg_read_ack_notify".
 */
package app.command2;

import app.message4.ChatMessageData;

/**
 * 处理lightim:msg_read_ack命令
 */
public class ReadAckCommand extends BaseCommand {

    public static final String COMMAND_NAME = "msg_read_ack";

    public static final String VERSION = "1.0";

    public static String getCommandName() {
        return "msg_read_ack";
    }

    public static String getCommandKey() {
        return BaseCommand.getAppName() + ":" + getCommandName();
    }

    public static String getNotifyKey() {
        return getCommandKey() + "_notify";
    }


    // 群组Id
    public final String roomId;

    // 群组消息Id
    public final long baseMsgId;
    public final long msgId2;

    /**
     * The fields come from these getters: getAccountId gives app_info, getNickname gives the room
     * id, getPosition gives the base message id and getLength gives the second id.
     */
    public ReadAckCommand(ChatMessageData message) {
        super(getCommandName(), VERSION, message.getAccountId());
        roomId = message.getNickname();
        baseMsgId = message.getPosition();
        msgId2 = message.getLength();
        addPlatformHeader();
    }

    @Override
    public String buildBody() {
        // The ack element sits inside a msg_read_ack wrapper, with s_msgid2 before s_basemsgid.
        // Room "r" with ids 1 and 2 gives <msg_read_ack><ack room_id="r" s_msgid2="2"
        // s_basemsgid="1" /></msg_read_ack>.
        StringBuilder body = new StringBuilder();
        body.append("<");
        body.append(COMMAND_NAME);
        body.append(">");
        body.append("<");
        body.append("ack");
        body.append(" ");
        body.append("room_id=");
        body.append("\"");
        body.append(roomId);
        body.append("\"");
        body.append(" ");
        body.append("s_msgid2=");
        body.append("\"");
        body.append(msgId2);
        body.append("\"");
        body.append(" ");
        body.append("s_basemsgid=");
        body.append("\"");
        body.append(baseMsgId);
        body.append("\"");
        body.append(" ");

        body.append("/");
        body.append(">");

        body.append("</");
        body.append(COMMAND_NAME);
        body.append(">");

        return body.toString();
    }

    /**
     * Only from_platform is added here, unlike the sender headers that msg_request sets.
     */
    public final void addPlatformHeader() {
        addHeader("from_platform", String.valueOf(8));
    }

}
