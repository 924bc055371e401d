/*
 * Builds the batch analysis request that asks the server for analysis cards of specific messages
 * in one chat. The constructor sets the chat_id, chat_type and current uid headers. buildBody
 * turns the chat-message and picture-wall references into an XML body.
 */
package msg.analysis;

import android.util.Xml;

import androidx.annotation.Nullable;

import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.PictureWallEntity;
import com.baidu.hi.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.util.List;

import app.command.MsgCommandBase;

import account2.AccountManager2;

import org.xmlpull.v1.XmlSerializer;

public class MsgBatchGetAnalysisQuery extends MsgCommandBase {

    public static final String TAG = "MsgBatchGetAnalysisQry";

    public static final String COMMAND_NAME = "batch_get_msg_analysis_qry";
    public static final String VERSION = "1.0";

    public final long chatId;
    public final int chatType;

    public final List<ChatInformation> chatInfoList;
    public final List<PictureWallEntity> pictureWallList;

    public MsgBatchGetAnalysisQuery(long chatId, int chatType,
                                    @Nullable List<ChatInformation> chatInfoList,
                                    @Nullable List<PictureWallEntity> pictureWallList) {
        super(COMMAND_NAME, VERSION);
        this.chatId = chatId;
        this.chatType = chatType;
        this.chatInfoList = chatInfoList;
        this.pictureWallList = pictureWallList;
        this.addHeader("chat_id", String.valueOf(chatId));
        this.addHeader("chat_type", String.valueOf(chatType));
        this.addHeader("uid", String.valueOf(AccountManager2.getInstance().getUserIdValue()));
    }

    @Override
    public String buildBody() {
        // With no chat entries and no picture-wall entries there is nothing to ask for, so the
        // body is null.
        if ((chatInfoList == null || chatInfoList.isEmpty())
                && (pictureWallList == null || pictureWallList.isEmpty())) {
            return null;
        }
        XmlSerializer serializer = Xml.newSerializer();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            serializer.setOutput(out, "UTF-8");
            // Each message becomes one msg_analysis_set element, chat entries first and
            // picture-wall entries after them; e.g. one chat entry with msgKeyOne 10 and msgid2 20
            // yields a single msg_analysis_set with s_basemsgid "10" and s_msgid2 "20".
            serializer.startTag(null, "msg_analysis_query_set");

            if (chatInfoList != null) {
                for (ChatInformation usrItem : chatInfoList) {
                    serializer.startTag(null, "msg_analysis_set");
                    serializer.attribute(null, "s_basemsgid",
                            String.valueOf(usrItem.getMsgKeyOne()));
                    serializer.attribute(null, "s_msgid2",
                            String.valueOf(usrItem.getMsgid2()));
                    serializer.endTag(null, "msg_analysis_set");
                }
            }

            if (pictureWallList != null) {
                for (PictureWallEntity usrItem : pictureWallList) {
                    serializer.startTag(null, "msg_analysis_set");
                    serializer.attribute(null, "s_basemsgid",
                            String.valueOf(usrItem.getsBaseMsgId()));
                    serializer.attribute(null, "s_msgid2",
                            String.valueOf(usrItem.getsMsgId2()));
                    serializer.endTag(null, "msg_analysis_set");
                }
            }

            serializer.endTag(null, "msg_analysis_query_set");
            // endDocument closes any open tags and flushes the serializer into out; without it,
            // the buffer read below could lack buffered output.
            serializer.endDocument();
        } catch (Exception e) {
            // A serialisation error is only logged; the body returned is whatever reached out
            // before the error.
            LogUtil.e(TAG, "", e);
        }
        return out.toString();
    }

    public long getChatId() {
        return chatId;
    }

    public int getChatType() {
        return chatType;
    }
}
