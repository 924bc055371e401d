/*
 * Builds the message module's contact_delete request for one conversation. The body is a single
 * contact_delete element whose chat_type, contact_latest_s_basemsgid and chat_id attributes come
 * from the conversation's message type, first message key and opposite uid.
 */
package app.command;

import android.util.Xml;

import com.baidu.hi.entity.Conversation;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/*联系人删除*/
public class ContactDeleteCommand extends MsgCommandBase {
    public static final String TAG = "ConvDeleteCommand";
    public static final String VERSION = "1.0";
    public static final String COMMAND_NAME = "contact_delete";

    /**
     * Appends :contact_delete to MsgCommandBase's command key, and getDeleteNotifyKey adds _notify
     * to that result.
     */
    public static String getDeleteKey() {
        return getCommandKey() + ":" + COMMAND_NAME;
    }

    public static String getDeleteNotifyKey() {
        return getDeleteKey() + "_notify";
    }

    public final Conversation conversation;

    public ContactDeleteCommand(final Conversation conversation) {
        super(COMMAND_NAME, VERSION);
        this.conversation = conversation;
    }

    @Override
    public String buildBody() {
        XmlSerializer seriserer = Xml.newSerializer();
        StringWriter qStringWriter = new StringWriter();
        try {
            seriserer.setOutput(qStringWriter);
            // With a null conversation no element is written, so the body comes back empty instead
            // of failing.
            if (null != conversation) {
                seriserer.startTag(null, "contact_delete");
                seriserer.attribute(null, "chat_type", String.valueOf(conversation.getMsgType()));
                seriserer.attribute(null, "contact_latest_s_basemsgid", String.valueOf(conversation.getMsgKeyOne()));
                seriserer.attribute(null, "chat_id", String.valueOf(conversation.getOppositeUid()));
                seriserer.endTag(null, "contact_delete");
            }
            seriserer.endDocument();
        } catch (IllegalArgumentException | IOException | IllegalStateException e) {
            LogUtil.e(TAG, "", e);
        }

        // The text is copied out before the writer is closed quietly, so closing cannot affect the
        // returned body.
        String out = qStringWriter.toString();
        StreamUtil.closeQuietly(qStringWriter);
        return out;
    }
}
