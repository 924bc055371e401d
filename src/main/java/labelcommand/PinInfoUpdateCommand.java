package labelcommand;

import com.baidu.hi.labelmsgs.entity.PinInfoEntity;

import app.command.MsgCommandBase;

/**
 * Tells the server how far the user has read the pinned messages of a chat; the notify carries the
 * same chat and time to the user's other clients.
 */
public class PinInfoUpdateCommand extends MsgCommandBase {
    public static final String COMMAND_NAME = "msg_label_read";
    public static final String NOTIFY_NAME = "msg_label_read_notify";
    public static final String VERSION = "1.0";

    public final PinInfoEntity pinInfo;

    public PinInfoUpdateCommand(PinInfoEntity pinInfo) {
        super(COMMAND_NAME, VERSION);
        this.pinInfo = pinInfo;
        addHeader("chat_id", String.valueOf(pinInfo.getChatId()));
        addHeader("chat_type", String.valueOf(pinInfo.getChatType()));
        addHeader("timestamp", String.valueOf(pinInfo.getLastRead()));
    }

    public static String getCommandKey() {
        return NAMESPACE + SEPARATOR + COMMAND_NAME;
    }

    public static String getNotifyKey() {
        return NAMESPACE + SEPARATOR + NOTIFY_NAME;
    }
}
