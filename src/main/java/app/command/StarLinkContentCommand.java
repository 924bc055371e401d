/*
 * Builds the msg "get_starlink_content" request for a list of messages in one chat. The chat id,
 * chat type and uid go into headers, plus a group's ext_fun when the chat is a group. buildBody
 * then writes one `msg` element per message, inside a `starlink_query_set` element. It returns
 * null when there is nothing to send or when serialization fails.
 */
package app.command;

import android.text.TextUtils;
import android.util.Xml;

import androidx.annotation.Nullable;

import account2.AccountManager2;

import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.Group;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.message.mergedmessage.MergedMessageLogic;
import com.baidu.hi.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class StarLinkContentCommand extends MsgCommandBase {
    public static final String LOG_TAG = "StarLinkContentCommend";
    public static final String ACTION = "get_starlink_content";
    public static final String VERSION = "2.0";

    public final long chatId;

    public final int chatType;
    public final List<ChatInformation> messages;

    /**
     * The messages list is kept by reference and read only when buildBody runs.
     */
    public StarLinkContentCommand(long chatId, int chatType, @Nullable List<ChatInformation> messages) {
        super(ACTION, VERSION);
        this.chatId = chatId;
        this.chatType = chatType;
        this.messages = messages;
        addHeader("chat_id", String.valueOf(chatId));
        addHeader("chat_type", String.valueOf(chatType));
        addHeader("uid", String.valueOf(AccountManager2.getInstance().getUserIdValue()));
        // Only for chat type 2 is the group looked up; ext_fun is added when that group exists and
        // its value is non-empty.
        if (chatType == 2) {
            Group group = GroupLogic.getInstance().getGroup(chatId);
            if (group != null && !TextUtils.isEmpty(group.extFun)) {
                addHeader("ext_fun", group.extFun);
            }
        }
    }

    public long getChatId() {
        return chatId;
    }

    public int getChatType() {
        return chatType;
    }

    @Override
    public String buildBody() {
        // A null or empty list gives a null body, not an empty set element.
        if (messages == null || messages.isEmpty()) {
            return null;
        }
        XmlSerializer serializer = Xml.newSerializer();
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            // Output goes to a byte stream in UTF-8, and toString below decodes it with the
            // platform default charset.
            serializer.setOutput(outputStream, "UTF-8");
            serializer.startTag(null, "starlink_query_set");
            for (ChatInformation chatInformation : messages) {
                serializer.startTag(null, "msg");
                serializer.attribute(null, "s_basemsgid", String.valueOf(chatInformation.getMsgKeyOne()));
                serializer.attribute(null, "s_msgid2", String.valueOf(chatInformation.getMsgid2()));
                // Message text is sent only for the display types accepted by
                // isDisplayableMsgType. Every other type still gets a msg element, with
                // msg_text="".
                if (isDisplayableMsgType(chatInformation.getDisplayMsgType())) {
                    serializer.attribute(null, "msg_text", chatInformation.getDisplayMsg());
                } else {
                    serializer.attribute(null, "msg_text", "");
                }
                // The sender uid comes from MergedMessageLogic rather than directly from the
                // message.
                serializer.attribute(null, "from_uid", String.valueOf(MergedMessageLogic.getInstance().getTargetUid(chatInformation)));
                serializer.endTag(null, "msg");
            }
            serializer.endTag(null, "starlink_query_set");
            serializer.endDocument();
        } catch (Exception he) {
            LogUtil.e(LOG_TAG, "", he);
            return null;
        }
        return outputStream.toString();
    }

    /**
     * Returns true for exactly eleven display type codes; any other value returns false.
     */
    public static boolean isDisplayableMsgType(int displayMsgType) {
        return displayMsgType == 0
                || displayMsgType == 4
                || displayMsgType == 54
                || displayMsgType == 2
                || displayMsgType == 36
                || displayMsgType == 55
                || displayMsgType == 56
                || displayMsgType == 78
                || displayMsgType == 79
                || displayMsgType == 93
                || displayMsgType == 92;
    }
}
