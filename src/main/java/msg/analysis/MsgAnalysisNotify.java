package msg.analysis;

import xml.XmlParser;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.response.BaseResponse2;

import xml.XmlNode;

/**
 * @ClassName: MsgAnalysisNotify
 * @Description: 消息分析推送
 */
public class MsgAnalysisNotify extends BaseResponse2 {

    /**
     * All fields are read from headers once, at construction.
     */
    public final long chatId;
    public final int chatType;
    public final long sBaseMsgId;
    public final long sMsgId2;
    public final long createTime;

    @Nullable
    public XmlNode syriBex;

    public MsgAnalysisNotify(BaseResponse2 response) {
        super(response);
        chatId = response.getHeaderLong("chat_id");
        chatType = response.getHeaderInt("chat_type");
        sBaseMsgId = response.getHeaderLong("s_basemsgid");
        sMsgId2 = response.getHeaderLong("s_msgid2");
        xml = response.getXml();
        // This is the local receipt time, not a header value. The handler hands it on to the
        // delayed change task.
        createTime = System.currentTimeMillis();
        parseSyriBex();
    }

    public final void parseSyriBex() {
        if (TextUtils.isEmpty(xml)) {
            return;
        }
        // Keep line breaks as character references so the parser does not drop them
        String escapedXml = xml.replaceAll("\n", "&#x0A;").replaceAll("\r", "&#x0D;");
        XmlNode root = new XmlParser().parse(escapedXml);
        if (root == null) {
            return;
        }
        // syriBex stays null when xml is empty, does not parse, or has no dynamic_card child.
        // The handler then ignores the notify.
        syriBex = root.getChild("dynamic_card");
    }

    public static String getCommandKey() {
        return "msg:msg_analysis_notify";
    }

    public long getSBaseMsgId() {
        return sBaseMsgId;
    }

    public long getChatId() {
        return chatId;
    }

    public int getChatType() {
        return chatType;
    }

    @Nullable
    public XmlNode getSyriBex() {
        return syriBex;
    }

    public long getSMsgId2() {
        return sMsgId2;
    }

    public long getCreateTime() {
        return createTime;
    }
}
