package app.command;

import android.util.Xml;

import com.baidu.hi.entity.ChatIdentity;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

/**
 * 消息已读回执请求命令
 *
 */
public class MessageReadAckCommand extends MsgCommandBase {
    public static final String TAG = "MessageReadAckCommand";

    public final List<ChatIdentity> acks;

    public static final String NAME = "msg_read_ack";

    public MessageReadAckCommand(List<ChatIdentity> acks) {
        super(NAME, "1.0");
        this.acks = acks;
    }

    @Override
    public String buildBody() {
        // A null or empty list gives a null body instead of an empty msg_read_ack element.
        if (acks == null || acks.size() == 0) {
            return null;
        }
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        String body = "";
        try {
            serializer.setOutput(writer);
            serializer.startTag(null, "msg_read_ack");
            for (ChatIdentity identity : acks) {
                serializer.startTag(null, "ack");
                // The type attribute carries cutCount itself. A cutCount of 1 selects basementId
                // as chat_id, and any other value selects subId.
                serializer.attribute(null, "type", String.valueOf(identity.cutCount));
                if (identity.cutCount == 1) {
                    serializer.attribute(null, "chat_id", String.valueOf(identity.basementId));
                } else {
                    serializer.attribute(null, "chat_id", String.valueOf(identity.subId));
                }
                // s_msgid2 comes from cutIndex and s_basemsgid from msgId, not from fields with
                // matching names.
                serializer.attribute(null, "s_msgid2", String.valueOf(identity.cutIndex));
                serializer.attribute(null, "s_basemsgid", String.valueOf(identity.msgId));
                serializer.endTag(null, "ack");
            }
            serializer.endTag(null, "msg_read_ack");
            serializer.endDocument();
        } catch (IllegalArgumentException | IOException | IllegalStateException e) {
            LogUtil.e(TAG,"", e);
        }
        body = writer.toString();
        StreamUtil.closeQuietly(writer);
        LogUtil.d(TAG, "msg_read_ack --- xml = " + body);
        return body;
    }

    public static String getCommandKeyForAck() {
        return MsgCommandBase.getCommandKey() + ":" + getAckName();
    }

    /**
     * The notify key is the ack key plus "_notify".
     */
    public static String getAckNotifyKey() {
        return getCommandKeyForAck() + "_notify";
    }

    public static String getAckName() {
        return NAME;
    }
}
