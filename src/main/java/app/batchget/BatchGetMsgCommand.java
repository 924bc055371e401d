package app.batchget;

import android.util.Xml;

import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

import app.command.MsgCommandBase;
import labelmodel.LabelMsgId;

/**
 * Fetches the bodies of the given messages; the reply (QueryBatchMsgResponse) lists the ids it
 * answered, and the caller asks again for the rest.
 */
public class BatchGetMsgCommand extends MsgCommandBase {
    public static final String TAG = "BatchGetMsgCommand";
    public static final String COMMAND_NAME = "batch_get_msgs";
    public static final String VERSION = "1.0";

    public final List<LabelMsgId> msgIds;

    public BatchGetMsgCommand(List<LabelMsgId> msgIds) {
        super(COMMAND_NAME, VERSION);
        this.msgIds = msgIds;
    }

    @Override
    public String buildBody() {
        final XmlSerializer ser = Xml.newSerializer();
        final StringWriter sw = new StringWriter();
        try {
            ser.setOutput(sw);
            ser.startTag(null, COMMAND_NAME);
            for (LabelMsgId id : msgIds) {
                ser.startTag(null, "contact");
                ser.attribute(null, "chat_id", String.valueOf(id.getChatId()));
                ser.attribute(null, "chat_type", String.valueOf(id.getChatType()));
                ser.attribute(null, "s_basemsgid", String.valueOf(id.getSBaseMsgId()));
                ser.endTag(null, "contact");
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

    public static String getCommandKey() {
        return NAMESPACE + SEPARATOR + COMMAND_NAME;
    }
}
