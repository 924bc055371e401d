package app.command;

import android.util.Xml;

import androidx.annotation.NonNull;

import account2.AccountManager2;

import com.baidu.hi.utils.LogUtil;

import java.io.StringWriter;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

/**
 * 获取消息详情协议
 *
 */
public class GetMsgInfoCommand extends QueryCommand {
    public static final String VERSION = "1.0";
    public static final String NAME = "get_msg_info";

    public final long chatId;
    public final List<Long> msgIds;

    /**
     * msgIds is sent as one comma-joined "mids" attribute. buildBody still tolerates a null or
     * empty list and sends mids="".
     */
    public GetMsgInfoCommand(long chatId, @NonNull List<Long> msgIds) {
        super(NAME, VERSION);
        this.chatId = chatId;
        this.msgIds = msgIds;
        addUidHeader();
    }

    /**
     * The uid is read when the command is built, not when it is sent.
     */
    public final void addUidHeader() {
        addHeader("uid", String.valueOf(AccountManager2.getInstance().getUserIdValue()));
    }

    @Override
    public String buildBody() {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();

        String body = "";
        try {
            StringBuilder sb = new StringBuilder();
            if (msgIds != null && msgIds.size() > 0) {
                boolean isFistAdd = true;
                // A separator goes before every id except the first, so [5, 9, 12] becomes
                // "5,9,12" with no trailing comma.
                for (int i = 0; i < msgIds.size(); i++) {
                    if (!isFistAdd) {
                        sb.append(",");
                    }
                    sb.append(msgIds.get(i));
                    isFistAdd = false;
                }
            }
            serializer.setOutput(writer);
            serializer.startTag(null, "get_msg_info");
            serializer.attribute(null, "chat_id", String.valueOf(chatId));
            serializer.attribute(null, "mids", sb.toString());
            serializer.endTag(null, "get_msg_info");
            serializer.endDocument();
        } catch (Exception e) {
            LogUtil.e("GetMsgInfoCommand","", e);
        }
        body = writer.toString();
        return body;
    }

    public static String getQueryKey() {
        return "query" + SEPARATOR + NAME;
    }
}
