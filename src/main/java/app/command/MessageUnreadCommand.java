package app.command;

import android.util.Xml;

import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * 未读数请求命令
 *
 */
public class MessageUnreadCommand extends MsgCommandBase {
    public static final String TAG = "MessageUnreadRequest";

    public final int chatType;
    public final long chatId;
    public final int unreadCount;

    public static final String NAME = "msg_unread";
    public static final String VERSION = "1.0";

    /**
     * One command reports one chat. The body always holds exactly one session inside sessions.
     */
    public MessageUnreadCommand(int chatType, long chatId, int unreadCount) {
        super(NAME, VERSION);
        this.chatType = chatType;
        this.chatId = chatId;
        this.unreadCount = unreadCount;
    }

    @Override
    public String buildBody() {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        String body = "";
        try {
            serializer.setOutput(writer);
            serializer.startTag(null, "sessions");
            serializer.startTag(null, "session");

            // For example, chatType 2, chatId 1001 and unreadCount 0 give chat_type="2"
            // chat_id="1001" unread_count="0".
            serializer.attribute(null, "chat_type", chatType + "");
            serializer.attribute(null, "chat_id", chatId + "");
            serializer.attribute(null, "unread_count", unreadCount + "");
            serializer.endTag(null, "session");
            serializer.endTag(null, "sessions");
            serializer.endDocument();
        } catch (IllegalArgumentException | IOException | IllegalStateException e) {
            LogUtil.e(TAG,"", e);
        }
        body = writer.toString();
        StreamUtil.closeQuietly(writer);
        return body;
    }

    public static String getKey() {
        return MsgCommandBase.getCommandKey() + SEPARATOR + NAME;
    }

    /**
     * The notify key is the command key plus "_notify".
     */
    public static String getNotifyKey() {
        return getKey() + NOTIFY_SUFFIX;
    }

}
