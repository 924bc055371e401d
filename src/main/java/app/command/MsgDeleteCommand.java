/*
 * Asks the server to delete a batch of messages. Each non-null ChatInformation becomes one delete
 * element inside a msg_delete wrapper, identified by its message type, chat id and two server
 * message ids. The platform header is fixed to 8. The request key appends the command name to
 * MsgCommandBase's key, and the notify key adds "_notify" to that.
 */
package app.command;

import android.util.Xml;

import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class MsgDeleteCommand extends MsgCommandBase {

    public static final String TAG = "MsgDeleteCommand";

    public static final String COMMAND_NAME = "msg_delete";

    public static final String VERSION = "1.0";

    public final List<ChatInformation> informations;

    public MsgDeleteCommand(List<ChatInformation> infos) {
        super(COMMAND_NAME, VERSION);
        informations = infos;
        addHeader("platform", String.valueOf(8));
    }

    @Override
    public String buildBody() {
        final XmlSerializer ser = Xml.newSerializer();
        final StringWriter sw = new StringWriter();
        try {
            ser.setOutput(sw);
            ser.startTag(null, COMMAND_NAME);
            ChatInformation info;
            // A null list yields only the empty msg_delete wrapper.
            if (informations != null) {
                for (int i = 0; i < informations.size(); i++) {
                    info = informations.get(i);
                    // Null entries are skipped, so a list [a, null, b] sends two delete elements.
                    if (info == null) {
                        continue;
                    }
                    ser.startTag(null, "delete");
                    ser.attribute(null, "type", String.valueOf(info.getMsgType()));
                    // The chat id is taken from the to field with no fallback.
                    ser.attribute(null, "chat_id", String.valueOf(info.to));
                    ser.attribute(null, "s_msgid2", String.valueOf(info.msgid2));
                    ser.attribute(null, "s_basemsgid", String.valueOf(info.getMsgKeyOne()));
                    ser.endTag(null, "delete");
                }
            }
            ser.endTag(null, COMMAND_NAME);
            ser.endDocument();
        } catch (IllegalArgumentException | IOException | IllegalStateException e) {
            LogUtil.e(TAG, "", e);
        }
        final String body = sw.toString();
        StreamUtil.closeQuietly(sw);
        return body;
    }

    /**
     * 请求key (不用于通知)
     *
     * @return 唯一
     */
    public static String getRequestKey() {
        return MsgCommandBase.getCommandKey() + ":" + COMMAND_NAME;
    }

    /**
     * 仅用于通知
     */
    public static String getNotifyKey() {
        return getRequestKey() + "_notify";
    }

}
