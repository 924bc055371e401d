/*
 * Builds the batch_get_msg_reply request. The chat id, chat type, time window, direction and
 * current user id go in headers, and an XML body lists the messages whose replies are wanted.
 * buildBody writes one msg_reply element per entity inside a msg_reply_set root, keyed by base
 * message id, second message id and version.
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

public class BatchGetMsgReplyCommand extends MsgCommandBase {
    public static final String COMMAND_NAME = "batch_get_msg_reply";

    /**
     * The caller's list is kept as a reference, so changes made to it before buildBody runs appear
     * in the body.
     */
    public final List<MsgReplyEntity> replies;

    public BatchGetMsgReplyCommand(long chatId, int chatType, long begin, long end, int direction, List<MsgReplyEntity> replies) {
        super(COMMAND_NAME, "1.0");

        this.replies = replies;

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
            serializer.startTag(null, "msg_reply_set");
            // An empty list produces only the msg_reply_set element.
            for (MsgReplyEntity replyEntity : replies) {
                serializer.startTag(null, "msg_reply");

                serializer.attribute(null, "s_basemsgid", String.valueOf(replyEntity.getMsgKeyOne()));
                serializer.attribute(null, "s_msgid2", String.valueOf(replyEntity.getMsgId2()));
                serializer.attribute(null, "version", String.valueOf(replyEntity.getVersion()));

                serializer.endTag(null, "msg_reply");
            }
            serializer.endTag(null, "msg_reply_set");
            serializer.endDocument();
        } catch (Exception e) {
            LogUtil.e("MsgBatchGetMsgReplyCommand", "", e);
        }
        String result = writer.toString();
        StreamUtil.closeQuietly(writer);
        return result;
    }

    /**
     * Uses a fixed "msg:" prefix instead of getCommandKey(), which the reply-uid and reply-update
     * commands use.
     */
    public static String getCommand() {
        return "msg:" + COMMAND_NAME;
    }
}
