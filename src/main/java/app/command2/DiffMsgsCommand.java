/*
 * Builds the get_diff_msgs request for one room from a MessageState. The constructor copies the
 * state into final fields and adds the headers, and buildBody later renders those fields as a
 * single self-closing room element. The command key is "caltanex:get_diff_msgs".
 */
package app.command2;

import app.message2.MessageState;

/**
 * 处理lightim:get_diff_msgs命令
 */
public class DiffMsgsCommand extends BaseCommand {

    public static final String COMMAND_NAME = "get_diff_msgs";

    public static final String VERSION = "1.0";

    public static String getCommandName() {
        return "get_diff_msgs";
    }

    public static String getCommandKey() {
        return BaseCommand.getAppName() + ":" + getCommandName();
    }


    public final String roomId;
    public final boolean isForward;
    public final long startBaseMsgId;
    public final long startMsgId2;
    public final long stopBaseMsgId;
    public final long stopMsgId2;

    public final int limitCount = 20; // 默认参数

    /**
     * The MessageState fields map as written: key becomes app_info, value becomes the room id,
     * enabled sets the direction, endTime and startTime become the start ids, and expireTime and
     * updateTime become the stop ids.
     */
    public DiffMsgsCommand(MessageState messageState) {
        super(getCommandName(), VERSION, messageState.key);
        roomId = messageState.value;
        isForward = messageState.enabled;
        startBaseMsgId = messageState.endTime;
        startMsgId2 = messageState.startTime;
        stopBaseMsgId = messageState.expireTime;
        stopMsgId2 = messageState.updateTime;
        addHeaders();
    }

    @Override
    public String buildBody() {
        StringBuilder body = new StringBuilder();
        body.append("<");
        body.append("room");
        body.append(" ");
        body.append("room_id=");
        body.append("\"");
        body.append(roomId);
        body.append("\"");
        body.append(" ");

        body.append("limit_count=");
        body.append("\"");
        body.append(limitCount);
        body.append("\"");
        body.append(" ");

        body.append("start_s_basemsgid=");
        body.append("\"");
        body.append(startBaseMsgId);
        body.append("\"");
        body.append(" ");

        body.append("start_s_msgid2=");
        body.append("\"");
        body.append(startMsgId2);
        body.append("\"");
        body.append(" ");

        // A stop id of zero leaves its attribute out, and a larger one is capped by Math.min at
        // the fixed limit. With roomId "r", start ids 5 and 7 and both stop ids zero, the body is
        // <room room_id="r" limit_count="20" start_s_basemsgid="5" start_s_msgid2="7" />.
        if (stopBaseMsgId != 0) {
            body.append("stop_s_basemsgid=");
            body.append("\"");
            body.append(Math.min(stopBaseMsgId, 4503599626321920000L));
            body.append("\"");
            body.append(" ");
        }

        if (stopMsgId2 != 0) {
            body.append("stop_s_msgid2=");
            body.append("\"");
            body.append(Math.min(stopMsgId2, 4294967295L));
            body.append("\"");
            body.append(" ");
        }

        body.append("/");
        body.append(">");

        return body.toString();
    }

    /**
     * Because the method is final, the constructor's call cannot reach an override. is_forward is
     * "1" or "0", and unread_flag is always "1".
     */
    public final void addHeaders() {
        addHeader("is_forward", isForward ? "1" : "0");
        addHeader("unread_flag", String.valueOf(1));
    }

}
