/*
 * Sends the pin-module event_user_del request. Its body is a list element holding one item element
 * per EventUserItem, each with its chat_id, chat_type and uuid.
 */
package app.command;

import android.util.Xml;

import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

/**
 * 删除用户关系事件
 */
public class PinEventUserDelCommand extends PinCommandBase {
    public static final String TAG = "PinEventUserDelCommand";
    public static final String VERSION = "1.0";
    public static final String COMMAND_NAME = "event_user_del";
    /**
     * The list reference is stored as given, so changes made to it before buildBody runs show up
     * in the body.
     */
    public final List<EventUserItem> items;

    public static String getCommandKey() {
        return PinCommandBase.MODULE + ":" + COMMAND_NAME;
    }

    public PinEventUserDelCommand(final List<EventUserItem> items) {
        super(COMMAND_NAME, VERSION);
        this.items = items;
    }

    @Override
    public String buildBody() {
        XmlSerializer seriserer = Xml.newSerializer();
        StringWriter qStringWriter = new StringWriter();
        try {
            seriserer.setOutput(qStringWriter);
            seriserer.startTag(null, "list");
            // An empty list yields an empty list element, while a null list throws
            // NullPointerException, which the catch does not cover.
            for (EventUserItem item : items) {
                seriserer.startTag(null, "item");
                seriserer.attribute(null, "chat_id", String.valueOf(item.chatId));
                seriserer.attribute(null, "chat_type", String.valueOf(item.chatType));
                // String.valueOf turns a null uuid into the text null.
                seriserer.attribute(null, "uuid", String.valueOf(item.uuid));
                seriserer.endTag(null, "item");
            }
            seriserer.endTag(null, "list");
            seriserer.endDocument();
        } catch (IllegalArgumentException | IOException | IllegalStateException e) {
            LogUtil.e(TAG, "", e);
        }

        String out = qStringWriter.toString();
        StreamUtil.closeQuietly(qStringWriter);
        return out;
    }

    /**
     * A plain mutable holder, where unset fields serialize as 0 for the ids and null for uuid.
     */
    public static class EventUserItem {
        public String uuid;
        public long chatId;
        public long chatType;
    }
}
