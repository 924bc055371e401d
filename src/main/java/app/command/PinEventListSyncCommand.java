/*
 * Requests the pin event list of one chat since a local timestamp. The constructor fixes the page
 * count at 50, and buildBody writes one list element with local_timestamp, chat_id, chat_type and
 * page_count attributes.
 */
package app.command;

import android.util.Xml;

import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * pin event同步
 */

public class PinEventListSyncCommand extends PinCommandBase {
    public static final String TAG = "PinEventListSyncCommand";
    public static final String VERSION = "1.0";
    public static final String COMMAND_NAME = "event_list_sync";

    public static String getCommandKey() {
        return PinCommandBase.MODULE + ":" + COMMAND_NAME;
    }

    /**
     * This is a literal pin:change_notify rather than this command's key plus _notify, so renaming
     * COMMAND_NAME does not change it.
     */
    public static String getNotifyKey() {
        return "pin:change_notify";
    }

    public final long localTimestamp;
    public final long chatId;
    public final int chatType;
    public final int pageCount;

    public PinEventListSyncCommand(final long chatId, final int chatType, final long localTimestamp) {
        super(COMMAND_NAME, VERSION);
        this.chatId = chatId;
        this.chatType = chatType;
        // The page count is not a constructor argument, so every instance asks for pages of 50.
        this.pageCount = 50;
        this.localTimestamp = localTimestamp;
    }

    @Override
    public String buildBody() {
        XmlSerializer seriserer = Xml.newSerializer();
        StringWriter qStringWriter = new StringWriter();
        try {
            seriserer.setOutput(qStringWriter);
            seriserer.startTag(null, "list");
            seriserer.attribute(null, "local_timestamp", Long.toString(localTimestamp));
            seriserer.attribute(null, "chat_id", Long.toString(chatId));
            seriserer.attribute(null, "chat_type", Integer.toString(chatType));
            seriserer.attribute(null, "page_count", Integer.toString(pageCount));
            seriserer.endTag(null, "list");
            seriserer.endDocument();
        } catch (IllegalArgumentException | IOException | IllegalStateException e) {
            LogUtil.e(TAG, "", e);
        }

        // The text is read before the writer is closed quietly. A serializer error is logged, and
        // whatever text was written is returned.
        String out = qStringWriter.toString();
        StreamUtil.closeQuietly(qStringWriter);
        return out;
    }
}
