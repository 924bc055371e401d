/*
 * Builds the "appcenter_read_ack" request that reports how far the user has read in an app-center
 * conversation. The request body is one XML `ack` element, nested in an element named after the
 * action, and its attributes come from the fields set by the chosen constructor. The first two
 * constructors leave chatId, chatType and the unread and contact counters at zero. The third
 * copies all of them from a ChatApps item, so every attribute carries a real value.
 */
package app.command;

import android.util.Xml;

import com.baidu.hi.group.bean.ChatApps;
import com.baidu.hi.utils.LogUtil;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class AppCenterReadAckCommand extends ProtocolRequest {
    public static final String LOG_TAG = "AppCenterReadAckCommand";
    public static final String NAMESPACE = "appcenter";
    public static final String ACTION = "appcenter_read_ack";
    public final long from;
    public final long to;
    public final long lastRead;
    public final long corpid;
    /**
     * Always written as the multi_enter_type attribute; stays 0 unless the second constructor
     * supplies a value.
     */
    public int multiEnterType = 0;

    /**
     * Sent as chat_id when the condition in buildBody holds, and as gid otherwise, so it is 0 for
     * the first two constructors.
     */
    public long chatId;

    public int chatType;

    public int unreadCount;

    public long contactLastRead;

    public int contactUnreadCount;

    /**
     * 构造应用中心已读回执消息
     */
    public AppCenterReadAckCommand(long gid, long to, long corpid, long lastRead) {
        super(NAMESPACE, ACTION, "1.0");
        this.from = gid;
        this.to = to;
        this.lastRead = lastRead;
        this.corpid = corpid;
    }

    public AppCenterReadAckCommand(long gid, long to, long corpid, long lastRead, int multiEnterType) {
        super(NAMESPACE, ACTION, "1.0");
        this.from = gid;
        this.to = to;
        this.lastRead = lastRead;
        this.corpid = corpid;
        this.multiEnterType = multiEnterType;
    }

    /**
     * Takes the target, last-read point and both unread counters from appItem, which must not be
     * null.
     */
    public AppCenterReadAckCommand(long imId, long corpId, long conversationId, int convType, ChatApps.ChatAppItem appItem) {
        super(NAMESPACE, ACTION, "1.0");
        this.from = imId;
        this.to = appItem.getAgentId();
        this.lastRead = appItem.getLastRead();
        this.corpid = corpId;
        this.chatId = conversationId;
        this.chatType = convType;
        this.unreadCount = appItem.getUnreadCount();
        this.contactLastRead = appItem.getContactLastRead();
        this.contactUnreadCount = appItem.getContactUnreadCount();
    }

    @Override
    public String buildBody() {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            serializer.startTag(null, ACTION);
            serializer.startTag(null, "ack");
            serializer.attribute(null, "from", Long.toString(from));
            serializer.attribute(null, "to", Long.toString(to));
            serializer.attribute(null, "corpid", Long.toString(corpid));
            serializer.attribute(null, "multi_enter_type", Integer.toString(multiEnterType));
            // Example: to = 17, chatId = 5 and chatType = 2 emit chat_id="5" chat_type="2". With
            // to = 9 the same values emit only gid="5", and chat_type is dropped.
            if (chatId > 0 && chatType > 0 && to == 17L) {
                serializer.attribute(null, "chat_id", Long.toString(chatId));
                serializer.attribute(null, "chat_type", Integer.toString(chatType));
            } else {
                serializer.attribute(null, "gid", Long.toString(chatId));
            }
            serializer.attribute(null, "unread_count", Integer.toString(unreadCount));
            serializer.attribute(null, "last_read", Long.toString(lastRead));
            serializer.attribute(null, "groupcontact_last_read", Long.toString(contactLastRead));
            serializer.attribute(null, "groupcontact_unread_count", Long.toString(contactUnreadCount));
            serializer.endTag(null, "ack");
            serializer.endTag(null, ACTION);
            serializer.endDocument();
        } catch (IllegalArgumentException | IOException | IllegalStateException he) {
            LogUtil.e(LOG_TAG, "", he);
        }
        return writer.toString();
    }

    public static String getCommandKey() {
        return NAMESPACE + ":" + ACTION;
    }

    /**
     * Yields "appcenter:appcenter_read_ack_notify", the command key with a "_notify" suffix.
     */
    public static String getNotifyKey() {
        return getCommandKey() + "_notify";
    }

}
