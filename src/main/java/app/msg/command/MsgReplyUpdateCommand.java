/*
 * Builds the msg_reply_update request for one message. Headers carry the chat, the message ids,
 * the current user and fromUid. buildBody emits one reply element per expression in the entity,
 * each tagged with the same operation string. The entity, operation and report source stay
 * available through getters once the command is built.
 */
package app.msg.command;

import android.util.Xml;

import androidx.annotation.NonNull;

import com.baidu.hi.common.expressionreply.Constant;
import com.baidu.hi.common.expressionreply.entity.bean.MsgReplyEntity;
import com.baidu.hi.common.expressionreply.entity.bean.MsgReplyExpEntity;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;

import java.io.IOException;
import java.io.StringWriter;

import account2.AccountManager2;
import app.command.MsgCommandBase;

import org.xmlpull.v1.XmlSerializer;

/**
 * 发送消息回复更新请求
 */
public class MsgReplyUpdateCommand extends MsgCommandBase {

    public static final String TAG = "MsgReplyUpdateCommand";
    public static final String COMMAND_NAME = "msg_reply_update";
    public static final String VERSION = "1.0";

    /**
     * Source of the headers and the body; the constructor dereferences it, so null fails at
     * construction.
     */
    public final MsgReplyEntity replyEntity;
    /**
     * Copied unchanged into every reply element's "op" attribute, so one command applies a single
     * operation to all the expressions.
     */
    public final String operation;
    @Constant.ReportSource
    public final int reportSource;

    /**
     * fromUid is sent as given, separate from the "uid" header, which always holds the logged-in
     * user.
     */
    public MsgReplyUpdateCommand(@NonNull MsgReplyEntity entity, String operation, @Constant.ReportSource int reportSource
            , long fromUid) {
        super(COMMAND_NAME, VERSION);
        this.replyEntity = entity;
        this.operation = operation;
        this.reportSource = reportSource;

        addHeader("chat_id", String.valueOf(replyEntity.getChatId()));
        addHeader("chat_type", String.valueOf(replyEntity.getChatType()));
        addHeader("uid", String.valueOf(AccountManager2.getInstance().getUserIdValue()));
        addHeader("s_basemsgid", String.valueOf(replyEntity.getMsgKeyOne()));
        addHeader("s_msgid2", String.valueOf(replyEntity.getMsgId2()));
        addHeader("from_uid", String.valueOf(fromUid));
    }

    @Override
    public String buildBody() {
        // A null entity, or one with no expressions, gives a null body instead of an empty
        // msg_reply element.
        if (null == replyEntity || replyEntity.getExpEntities() == null || replyEntity.getExpEntities().size() == 0) {
            return null;
        }

        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            serializer.startTag(null, "msg_reply");
            for (MsgReplyExpEntity expEntity : replyEntity.getExpEntities()) {
                serializer.startTag(null, "reply");
                serializer.attribute(null, "c", String.valueOf(expEntity.getExpId()));
                serializer.attribute(null, "t", String.valueOf(expEntity.getExpType()));
                // String.valueOf turns a null description into the text "null" instead of omitting
                // the attribute.
                serializer.attribute(null, "d", String.valueOf(expEntity.getDescription()));
                serializer.attribute(null, "op", operation);
                serializer.endTag(null, "reply");
            }
            serializer.endTag(null, "msg_reply");

            serializer.endDocument();
        } catch (IllegalArgumentException | IOException | IllegalStateException e) {
            LogUtil.e(TAG, "", e);
        }
        String result = writer.toString();
        StreamUtil.closeQuietly(writer);
        return result;
    }

    public static String getCommand() {
        return getCommandKey() + ":" + COMMAND_NAME;
    }

    /**
     * Notify key for this command: getCommand() with "_notify" appended.
     */
    public static String getNotifyCommand() {
        return getCommand() + "_notify";
    }

    public MsgReplyEntity getReplyEntity() {

        return replyEntity;
    }

    public String getOperation() {
        return operation;
    }

    public int getReportSource() {
        return reportSource;
    }
}
