/*
 * Holds a starlink content reply. Chat id, chat type, result code and error text come from the
 * base response, and parseContent, run from the constructor, turns the xml root's children into
 * contentItems.
 */
package app.response;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.List;

import xml.XmlNode;
import xml.XmlParser;

public class StarlinkContentResponse extends BaseResponse2 {
    public final long chatId;
    public final int chatType;
    public final int resultCode;
    public final String errorMsg;
    @Nullable
    public List<XmlNode> contentItems;

    public StarlinkContentResponse(BaseResponse2 response2) {
        super(response2);
        // resultCode mirrors the base response's code.
        resultCode = response2.code;
        chatId = response2.getHeaderLong("chat_id");
        chatType = response2.getHeaderInt("chat_type");
        errorMsg = response2.getHeaderString("error_msg");
        xml = response2.getXml();
        parseContent();
    }

    public final void parseContent() {
        // contentItems stays null when the xml is empty or the parser returns no root, which is
        // why it is marked nullable.
        if (TextUtils.isEmpty(xml)) {
            return;
        }
        XmlParser parser = new XmlParser();
        XmlNode root = parser.parse(xml);
        if (root == null) {
            return;
        }
        contentItems = root.getChildren();
    }

    public static String getCommand() {
        return "msg:get_starlink_content";
    }

    public long getChatId() {
        return chatId;
    }

    public int getChatType() {
        return chatType;
    }

    @Nullable
    public List<XmlNode> getContentItems() {
        return contentItems;
    }

    /**
     * Lets callers replace the parsed items, including with null.
     */
    public void setContentItems(@Nullable List<XmlNode> contentItems) {
        this.contentItems = contentItems;
    }
}
