/*
 * Builds the msg "verify_read_ack" request, version 1.0, which acknowledges read verification
 * messages. No headers are added here. The body is one verify_read_ack element with an ack child
 * per SysMessage, in list order.
 */
package app.command;

import android.util.Xml;

import com.baidu.hi.entity.SysMessage;
import com.baidu.hi.utils.LogUtil;

import java.io.StringWriter;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

/**
 * 读验证消息ACK
 *
 */
public class VerifyReadAckCommand extends ProtocolRequest {
    public static final String TAG = "VerifyReadAckCommand";

    public static final String MODULE_NAME = "msg";
    public static final String COMMAND_NAME = "verify_read_ack";

    public final List<SysMessage> acks;
    /**
     * The same sender uid is repeated in the from attribute of every ack.
     */
    public final long fromUid;

    /**
     * init verify read ack cmd
     *
     * @param fromUid from user id
     * @param acks    ack list
     */
    public VerifyReadAckCommand(long fromUid, List<SysMessage> acks) {
        super(MODULE_NAME, COMMAND_NAME, "1.0");
        this.fromUid = fromUid;
        this.acks = acks;
    }

    /**
     * get cmd
     *
     * @return cmd
     */
    public static String commandName() {
        return MODULE_NAME + ":" + COMMAND_NAME;
    }

    /**
     * get cmd
     *
     * @return notify
     */
    public static String notifyCommandName() {
        return commandName() + "_notify";
    }

    @Override
    public String buildBody() {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            serializer.startTag(null, COMMAND_NAME);
            // encode ack tag
            for (SysMessage ack : acks) {
                serializer.startTag(null, "ack");
                serializer.attribute(null, "from", String.valueOf(fromUid));
                serializer.attribute(null, "type", String.valueOf(ack.getVerType()));
                // last_vid takes the message id and last_s_basemsgid takes its base message id.
                serializer.attribute(null, "last_vid", String.valueOf(ack.getId()));
                serializer.attribute(null, "last_s_basemsgid", String.valueOf(ack.getBaseMsgId()));
                serializer.endTag(null, "ack");
            }
            serializer.endTag(null, COMMAND_NAME);
            serializer.endDocument();
        } catch (Exception e) {
            // Any exception is logged, including one from a null acks list, and the text written
            // up to that point is returned.
            LogUtil.e(TAG, "", e);
        }
        return writer.toString();
    }
}
