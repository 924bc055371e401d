/*
 * Builds the get_msg_extension_data request. It has the same headers as the batch reply query:
 * chat, time window, direction and current user id. buildBody lists each requested message as a
 * msg element under a request_set root, carrying its base message id, second message id and
 * version as attributes.
 */
package app.msg.command;

import android.util.Xml;

import com.baidu.hi.common.expressionreply.entity.bean.MsgReplyEntity;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;

import java.io.StringWriter;
import java.util.List;

import account2.AccountManager2;
import app.command.MsgCommandBase;

import org.xmlpull.v1.XmlSerializer;

public class GetMsgExtensionDataCommand extends MsgCommandBase {
    public static final String COMMAND_NAME = "get_msg_extension_data";

    /**
     * Stored by reference and read only when buildBody runs, so later edits by the caller change
     * the request.
     */
    public final List<MsgReplyEntity> entities;

    public GetMsgExtensionDataCommand(long chatId, int chatType, long begin, long end, int direction, List<MsgReplyEntity> entities) {
        super(COMMAND_NAME, "1.0");

        this.entities = entities;

        addHeader("chat_id", String.valueOf(chatId));
        addHeader("chat_type", String.valueOf(chatType));
        addHeader("start_time", String.valueOf(begin));
        addHeader("end_time", String.valueOf(end));
        addHeader("uid", String.valueOf(AccountManager2.getInstance().getUserIdValue()));
        addHeader("direction", String.valueOf(direction));
    }

    @Override
    public String buildBody() {

        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();

        try {
            serializer.setOutput(writer);
            serializer.startTag(null, "request_set");
            // An empty list yields just the request_set element.
            for (MsgReplyEntity entity : entities) {
                serializer.startTag(null, "msg");

                serializer.attribute(null, "s_basemsgid", String.valueOf(entity.getMsgKeyOne()));
                serializer.attribute(null, "s_msgid2", String.valueOf(entity.getMsgId2()));
                serializer.attribute(null, "version", String.valueOf(entity.getVersion()));

                serializer.endTag(null, "msg");
            }
            serializer.endTag(null, "request_set");
            serializer.endDocument();
        } catch (Exception e) {
            LogUtil.e("MsgBatchGetMsgReplyCommand", "", e);
        }
        String result = writer.toString();
        StreamUtil.closeQuietly(writer);
        return result;
    }

    /**
     * Key formed with a fixed "msg:" prefix rather than getCommandKey().
     */
    public static String getCommand() {
        return "msg:" + COMMAND_NAME;
    }
}
