/*
 * Builds the request that asks the server for a chat's interactive content in one batch. The
 * constructor sends the chat, time range and limit as headers and keeps the two optional lists for
 * buildBody, which writes them as an XML body. The response side pairs with this class through
 * MODULE and ACTION and reads chatId and chatType back from it.
 */
package app.interactivity.protocol;

import android.text.TextUtils;
import android.util.Xml;

import androidx.annotation.Nullable;

import com.baidu.hi.syribex.interactivity.DynamicContentTuple;
import com.baidu.hi.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

import app.command.ProtocolRequest;
import app.interactivity.content.ChatMsgRef;

/**
 * <pre>
 * Request Body:
 * <contents>
 *     <msgs>
 *         <item card_id="xxxx" s_basemsgid="long" s_msgid2="long" />
 *     </msgs>
 *     <dynamic_content>
 *         <item content_id="xxxxxx" version="long" agent_id="long" />
 *     </dynamic_content>
 * </contents>
 * </pre>
 */
public class BatchGetContentCommand extends ProtocolRequest {

    /**
     * MODULE and ACTION together form the key BatchGetContentResponse.getKey returns:
     * "interactivity_msg:batch_get_content".
     */
    public static final String MODULE = "interactivity_msg";

    public static final String ACTION = "batch_get_content";

    public static final String VERSION = "1";

    /**
     * startTime, endTime and limit go only into headers and are not kept in fields. chatId and
     * chatType are kept so the response can read them back from the request.
     */
    public BatchGetContentCommand(String chatId, int chatType,
                                  long startTime, long endTime, int limit,
                                  @Nullable List<DynamicContentTuple> dynamicContents,
                                  @Nullable List<ChatMsgRef> personalMsgs) {
        super(MODULE, ACTION, VERSION);
        this.chatId = chatId;
        this.chatType = chatType;
        this.dynamicContents = dynamicContents;
        this.personalMsgs = personalMsgs;
        addHeader("chat_id", chatId);
        addHeader("chat_type", Integer.toString(chatType));
        addHeader("start_time", Long.toString(startTime));
        addHeader("end_time", Long.toString(endTime));
        addHeader("limit", Integer.toString(limit));
    }

    @Override
    public String buildBody() {
        // When both lists are null or empty, no body is built at all: null is returned rather than
        // an empty contents element.
        if ((dynamicContents == null || dynamicContents.isEmpty())
            && (personalMsgs == null || personalMsgs.isEmpty())) {
            return null;
        }
        XmlSerializer xmlSerializer = Xml.newSerializer();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            xmlSerializer.setOutput(out, "UTF-8");
            xmlSerializer.startTag(null, "contents");
            // Personal messages are written before dynamic contents, and a section is written only
            // if its list has entries.
            if (personalMsgs != null && !personalMsgs.isEmpty()) {
                xmlSerializer.startTag(null, "msgs");
                for (ChatMsgRef msg : personalMsgs) {
                    xmlSerializer.startTag(null, "item");
                    xmlSerializer.attribute(null, "card_id", msg.getCardId());
                    xmlSerializer.attribute(null, "s_basemsgid", Long.toString(msg.getBaseMsgId()));
                    xmlSerializer.attribute(null, "s_msgid2", Long.toString(msg.getMsgId2()));
                    xmlSerializer.endTag(null, "item");
                }
                xmlSerializer.endTag(null, "msgs");
            }
            if (dynamicContents != null && !dynamicContents.isEmpty()) {
                xmlSerializer.startTag(null, "dynamic_content");
                for (DynamicContentTuple dc : dynamicContents) {
                    String contentId = dc.getContentId();
                    // Entries with a null or empty content id are skipped. If every entry is
                    // skipped, an empty dynamic_content element is still written, because the list
                    // itself was non-empty.
                    if (TextUtils.isEmpty(contentId)) {
                        continue;
                    }
                    xmlSerializer.startTag(null, "item");
                    xmlSerializer.attribute(null, "content_id", contentId);
                    xmlSerializer.attribute(null, "version", Long.toString(dc.getVersion()));
                    xmlSerializer.attribute(null, "agent_id", Long.toString(dc.getAgentId()));
                    xmlSerializer.endTag(null, "item");
                }
                xmlSerializer.endTag(null, "dynamic_content");
            }
            xmlSerializer.endTag(null, "contents");
            xmlSerializer.endDocument();
        } catch (Exception e) {
            LogUtil.e("BatchGetContentCommand", "", e);
        }
        return out.toString();
    }

    public String getChatId() {
        return chatId;
    }

    public int getChatType() {
        return chatType;
    }

    public final String chatId;

    public final int chatType;

    @Nullable
    public final List<DynamicContentTuple> dynamicContents;

    @Nullable
    public final List<ChatMsgRef> personalMsgs;
}
