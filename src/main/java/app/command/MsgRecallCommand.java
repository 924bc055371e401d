/*
 * Recalls a single sent message in the message namespace. The body is a msg_cancel element holding
 * one cancel element with the message type, chat id and two server message ids from the given
 * ChatInformation. The request key appends msg_cancel to the base command key, and the notify key
 * adds "_notify" to that.
 */
package app.command;

import android.util.Xml;

import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class MsgRecallCommand extends MsgCommandBase {

    public static final String TAG = "MsgRecallCommand";

    public static final String COMMAND_NAME = "msg_cancel";

    public static final String VERSION = "1.0";

    public final ChatInformation information;

    public MsgRecallCommand(ChatInformation ci) {
        super(COMMAND_NAME, VERSION);
        this.information = ci;
        LogUtil.i(TAG, "MsgRecallCommand::" + ci);
    }

    @Override
    public String buildBody() {
        final XmlSerializer ser = Xml.newSerializer();
        final StringWriter sw = new StringWriter();
        try {
            ser.setOutput(sw);
            ser.startTag(null, COMMAND_NAME);
            ser.startTag(null, "cancel");
            ser.attribute(null, "type", String.valueOf(information.getMsgType()));
            // When to is 0 the chat id falls back to the opposite user's id; to 0 with oppositeUid
            // 123 sends chat_id="123".
            ser.attribute(null, "chat_id", String.valueOf(information.to != 0 ? information.to : information.oppositeUid));
            ser.attribute(null, "s_msgid2", String.valueOf(information.msgid2));
            ser.attribute(null, "s_basemsgid", String.valueOf(information.getMsgKeyOne()));
            ser.endTag(null, "cancel");
            ser.endTag(null, COMMAND_NAME);
            ser.endDocument();
        } catch (IllegalArgumentException | IOException | IllegalStateException e) {
            LogUtil.e(TAG, "", e);
        }
        final String body = sw.toString();
        StreamUtil.closeQuietly(sw);
        LogUtil.d(TAG, "createCommandBody::" + COMMAND_NAME + " --- xml = " + body);
        return body;
    }

    /**
     * 请求key (不用于通知)
     *
     * @return 唯一
     */
    public static String getRequestKey() {
        return getCommandKey() + ":" + COMMAND_NAME;
    }

    /**
     * 仅用于通知
     */
    public static String getNotifyKey() {
        return getRequestKey() + "_notify";
    }
}
