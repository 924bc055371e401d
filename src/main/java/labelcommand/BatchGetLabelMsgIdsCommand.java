package labelcommand;

import com.baidu.hi.labelmsgs.entity.PinInfoEntity;

import app.command.MsgCommandBase;

/**
 * Asks for the labelled message ids of a chat newer than the client's label timestamp; with a
 * label type only that kind (2 is top), without one every kind.
 */
public class BatchGetLabelMsgIdsCommand extends MsgCommandBase {
    public static final String COMMAND_NAME = "batch_get_label_msgids";
    public static final String VERSION = "1.0";

    public final PinInfoEntity pinInfo;

    public BatchGetLabelMsgIdsCommand(PinInfoEntity pinInfo) {
        super(COMMAND_NAME, VERSION);
        this.pinInfo = pinInfo;
        addHeader("chat_id", String.valueOf(pinInfo.getChatId()));
        addHeader("chat_type", String.valueOf(pinInfo.getChatType()));
        addHeader("label_timestamp", String.valueOf(pinInfo.getLabelTimestamp()));
        if (pinInfo.getLabelMd5() != null) {
            addHeader("label_md5", pinInfo.getLabelMd5());
        }
    }

    public BatchGetLabelMsgIdsCommand(PinInfoEntity pinInfo, int labelType) {
        this(pinInfo);
        addHeader("label_type", String.valueOf(labelType));
    }

    public static String getCommandKey() {
        return NAMESPACE + SEPARATOR + COMMAND_NAME;
    }
}
