/*
 * Captures a starlink content notification. The response code, chat id, chat type and error
 * message come from the base response and its headers. The body is parsed with XmlParser and only
 * its data child is kept as a node tree. parseJson parses the body as XML and leaves data null
 * when the body is empty or parsing returns null.
 */
package app.response;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import xml.XmlNode;
import xml.XmlParser;

public class StarlinkContentNotifyResponse extends BaseResponse2 {
    public final int code2;

    public final long chatId;
    public final int chatType;
    public final String errorMsg;

    @Nullable
    public XmlNode data;

    public StarlinkContentNotifyResponse(final BaseResponse2 baseResponse) {
        super(baseResponse);
        this.code2 = baseResponse.code;
        this.chatId = baseResponse.getHeaderLong("chat_id");
        this.chatType = baseResponse.getHeaderInt("chat_type");
        this.errorMsg = baseResponse.getHeaderString("error_msg");
        this.xml = baseResponse.getXml();

        // Runs last because it reads the xml field assigned just above.
        parseJson();
    }

    public final void parseJson() {
        if (TextUtils.isEmpty(xml)) {
            return;
        }
        final XmlParser xmlParser = new XmlParser();
        final XmlNode xmlNode = xmlParser.parse(xml);
        if (xmlNode == null) {
            return;
        }

        data = xmlNode.getChild("data");
    }

    /**
     * Returns the fixed command string for this notification type. The constant is local to the
     * method, so this is the only way to reach it.
     */
    public static String getNotifyCommand() {
        final String COMMAND_STARLINK_CONTENT_NOTIFY = "msg:starlink_content_notify";
        return COMMAND_STARLINK_CONTENT_NOTIFY;
    }

    public long getChatId() {
        return chatId;
    }

    public int getChatType() {
        return chatType;
    }

    @Nullable
    public XmlNode getData() {
        return data;
    }

    public void setData(@Nullable XmlNode data) {
        this.data = data;
    }
}
