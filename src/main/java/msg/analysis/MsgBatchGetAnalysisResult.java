package msg.analysis;

import xml.XmlParser;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.List;

import app.response.BaseResponse2;

import xml.XmlNode;

/**
 * Result of the batch analysis query. The chat id and chat type echoed in the headers decide which
 * message table the handler updates.
 */
public class MsgBatchGetAnalysisResult extends BaseResponse2 {

    public final long chatId;
    public final int chatType;
    public final int statusCode;
    public final String errorMsg;

    @Nullable
    public List<XmlNode> syriBexSet;

    public MsgBatchGetAnalysisResult(BaseResponse2 response) {
        super(response);
        statusCode = response.code;
        chatId = response.getHeaderLong("chat_id");
        chatType = response.getHeaderInt("chat_type");
        errorMsg = response.getHeaderString("error_msg");
        xml = response.getXml();
        parseSyriBexSet();
    }

    public final void parseSyriBexSet() {
        if (TextUtils.isEmpty(xml)) {
            return;
        }
        // Keep line breaks as character references so the parser does not drop them
        String escapedXml = xml.replaceAll("\n", "&#x0A;").replaceAll("\r", "&#x0D;");
        XmlNode root = new XmlParser().parse(escapedXml);
        if (root == null) {
            return;
        }
        // syriBexSet stays null when xml is empty, does not parse, or lacks dynamic_card_set.
        // Each child is one card: its text is the card XML, and its s_basemsgid value identifies
        // the message.
        XmlNode node = root.getChild("dynamic_card_set");
        if (node != null) {
            syriBexSet = node.getChildren();
        }
    }

    public static String getCommandKey() {
        return "msg:batch_get_msg_analysis_qry";
    }

    public long getChatId() {
        return chatId;
    }

    public int getChatType() {
        return chatType;
    }

    public int getStatusCode() {
        return statusCode;
    }

    @Nullable
    public List<XmlNode> getSyriBexSet() {
        return syriBexSet;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
