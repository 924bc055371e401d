/*
 * Builds an interactivity request tied to one chat message. The action is chosen by the caller,
 * while the module and version are fixed. Callers fill the public fields through the setters
 * before buildBody runs. buildBody writes the message identity, the token, the interactivity id
 * and any user input fields as an XML body. sourceId and flag are stored with getters but are
 * never written into the body.
 */
package app.interactivity.protocol;

import android.text.TextUtils;
import android.util.Xml;

import androidx.annotation.Nullable;

import com.baidu.hi.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

import app.command.ProtocolRequest;
import input.UserInputItem;

public class InteractivityMsgCommand extends ProtocolRequest {

    /**
     * The output is always a msg_context element holding msg_info, interactivity_token,
     * interactivity_id and zero or more field elements, in that order. A serializer failure is
     * only logged, and the bytes written so far are returned.
     */
    @Override
    public String buildBody() {
        XmlSerializer serializer = Xml.newSerializer();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            serializer.setOutput(out, "UTF-8");
            serializer.startTag(null, "msg_context");
            // - msg_info
            serializer.startTag(null, "msg_info");
            // Numeric ids are written as decimal strings. An unset long is written as "0".
            serializer.attribute(null, "chat_type", String.valueOf(chatType));
            serializer.attribute(null, "chat_id", chatId);
            serializer.attribute(null, "s_basemsgid", String.valueOf(baseMsgId));
            serializer.attribute(null, "s_msgid2", String.valueOf(msgId2));
            serializer.endTag(null, "msg_info");
            // - interactivity_token
            serializer.startTag(null, "interactivity_token");
            serializer.text(token);
            serializer.endTag(null, "interactivity_token");
            // - interactivity_id
            serializer.startTag(null, "interactivity_id");
            serializer.text(interactivityId);
            serializer.endTag(null, "interactivity_id");
            // - field
            if (fields != null) {
                for (UserInputItem item : fields) {
                    String name = item.getName();
                    // Inputs without a name are dropped entirely.
                    if (name == null) {
                        continue;
                    }
                    String value = item.getValue();
                    // A null value is sent as an empty value attribute, so the field is still
                    // present.
                    if (value == null) {
                        value = "";
                    }
                    serializer.startTag(null, "field");
                    serializer.attribute(null, "name", name);
                    serializer.attribute(null, "value", value);
                    String convert = item.getConvertFunc();
                    // convert_func is sent only when both the value and the function name are
                    // non-empty. For example, a field with value "" and convert "x" gets no
                    // convert_func, while value "5" with convert "x" gets convert_func="x".
                    if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(convert)) {
                        serializer.attribute(null, "convert_func", convert);
                    }
                    serializer.endTag(null, "field");
                }
            }
            serializer.endTag(null, "msg_context");
            serializer.endDocument();
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        return out.toString();
    }

    /**
     * The action comes from the caller. The version "1.0" differs from the "1" used by
     * BatchGetContentCommand.
     */
    public InteractivityMsgCommand(String action) {
        super(MODULE, action, VERSION);
    }

    public long getBaseMsgId() {
        return baseMsgId;
    }

    public long getSourceId() {
        return sourceId;
    }

    public int getChatType() {
        return chatType;
    }

    public String getInteractivityId() {
        return interactivityId;
    }

    public long getMsgId2() {
        return msgId2;
    }

    public String getToken() {
        return token;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setBaseMsgId(long baseMsgId) {
        this.baseMsgId = baseMsgId;
    }

    public void setSourceId(long sourceId) {
        this.sourceId = sourceId;
    }

    public void setFields(@Nullable List<UserInputItem> fields) {
        this.fields = fields;
    }

    public void setInteractivityId(String interactivityId) {
        this.interactivityId = interactivityId;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public void setMsgId2(long msgId2) {
        this.msgId2 = msgId2;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long baseMsgId;

    public long sourceId;

    public int chatType;

    public String interactivityId;

    public long msgId2;

    public String chatId;

    public boolean flag;

    public String token;

    @Nullable
    public List<UserInputItem> fields;

    public static final String TAG = "InteractivityMsgCommand";

    public static final String MODULE = "interactivity_msg";

    public static final String VERSION = "1.0";
}
