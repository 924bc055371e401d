package app.command;

import android.util.Xml;

import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.utils.LogUtil;

import java.io.StringWriter;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

/**
 * msg ack请求命令
 *
 */
public class MsgAckCommand extends MsgCommandBase {
    public static final String TAG = "MsgAckCommand";
    public final List<MessageChat> messages;
    public final long userId;

    /**
     * messages must be non-empty, since the headers read its first element right away.
     */
    public MsgAckCommand(List<MessageChat> messages, long userId) {
        super("msg_ack", "1.3");
        this.messages = messages;
        this.userId = userId;
        addAckHeaders();
    }

    public final void addAckHeaders() {
        // Headers come from the first message only, so the whole batch goes out under that
        // message's type and peer.
        MessageChat message = messages.get(0);
        addHeader("type", String.valueOf(message.getMsgType()));
        addHeader("uid", String.valueOf(userId));
        // uid and from both carry the userId that was passed in, not the logged-in account.
        addHeader("from", String.valueOf(userId));

        int type = message.getMsgType();
        // For types 2 and 6 the peer is getOppositeOwner(). For other types it is getToId().
        if (type == 2 || type == 6) {
            addHeader("to", String.valueOf(message.getOppositeOwner()));
        } else {
            addHeader("to", String.valueOf(message.getPeerId()));
        }

        // Type 7 also adds the header xp-type=1.
        if (message.getMsgType() == 7) {
            markXpType();
        }
    }

    @Override
    public String buildBody() {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        String body = "";
        try {
            serializer.setOutput(writer);
            serializer.startTag(null, "acks");
            // There is one ack per message, the first one included.
            for (MessageChat message : messages) {
                serializer.startTag(null, "ack");
                serializer.attribute(null, "id", message.getMsgIdText());
                serializer.attribute(null, "s_basemsgid", String.valueOf(message.getMsgKeyOne()));
                serializer.attribute(null, "s_msgid2", String.valueOf(message.getSMsgId2()));
                serializer.endTag(null, "ack");
            }
            serializer.endTag(null, "acks");
            serializer.endDocument();
        } catch (Exception e) {
            LogUtil.e(TAG, "createCommandBody", e);
        }
        body = writer.toString();
        return body;
    }
}
