/*
 * Parses a recall notice from the from and cancel_type headers, a fallback base message id, and
 * the XML body. Each cancel element in the body becomes a ChatInformation in canceledChats. The
 * msgType, msgId2, chatId and baseMsgId fields hold the values of the last cancel element that
 * carried them, and canceledMsgBody comes from canceled_msg.
 */
package app.response;

import android.util.Xml;

import account2.AccountManager2;

import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.logic.ServerTimeSync;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;
import com.baidu.hi.utils.StringCheckUtils;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * <pre>
 * 消息撤销响应
 *    节点 cancel：type、s_msgid2、chat_id、s_basemsgid
 *    节点 canceled_msg：body
 * </pre>
 */
public class MsgRecallResponse extends BaseResponse2 {
    public static final String RESPONSE_NAME = "MsgRecallResponse";

    public static final int VERSION = 1;
    public final int cancelType;
    public final List<ChatInformation> canceledChats = new ArrayList<>();
    public int msgType;
    public long msgId2;
    public long baseMsgId;
    public long chatId;
    public String canceledMsgBody;
    public final long fromUid;
    public final long defaultBaseMsgId;

    public MsgRecallResponse(BaseResponse2 base) {
        super(base);

        xml = base.getXml();
        // Must be set before parse, which compares it with the current user to pick the opposite
        // party of a one-to-one or temporary chat.
        fromUid = base.getHeaderLong("from");
        // Server time shifted left by 20 bits is passed as the fallback for the s_basemsgid
        // header; e.g. a server time of 1000 gives 1048576000.
        defaultBaseMsgId = base.getHeaderLongOr("s_basemsgid", ServerTimeSync.getInstance().getServerTime() << 20);

        if (xml != null) {
            parse();
        }
        // Read after parsing; as a final field it is assigned once here whether or not XML was
        // present.
        cancelType = base.getHeaderInt("cancel_type");
    }

    public final void parse() {
        XmlPullParser parser = Xml.newPullParser();
        StringReader reader = new StringReader(xml);
        try {
            parser.setInput(reader);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if ("cancel".equals(parser.getName())) {
                        ChatInformation chatInfo = new ChatInformation();
                        // Set on chatInfo before the chat_id branch, whose chat-kind checks are
                        // made on the same chatInfo.
                        if (StringCheckUtils.isNonBlankString(parser.getAttributeValue(null, "type"))) {
                            msgType = getIntAttribute(parser, "type");
                            chatInfo.msgType = msgType;
                        }

                        if (StringCheckUtils.isNonBlankString(parser.getAttributeValue(null, "s_msgid2"))) {
                            msgId2 = getLongAttribute(parser, "s_msgid2");
                            chatInfo.msgid2 = msgId2;
                        }

                        if (StringCheckUtils.isNonBlankString(parser.getAttributeValue(null, "chat_id"))) {
                            chatId = getLongAttribute(parser, "chat_id");
                            if (chatInfo.isGroupOrTopicChat()) {
                                chatInfo.oppositeOwner = chatId;
                            } else if (chatInfo.isDoubleChat() || chatInfo.isTempChat()) {
                                if (AccountManager2.getInstance().getUserIdValue() == fromUid) { // 我撤回
                                    chatInfo.oppositeUid = chatId;
                                } else { // 对方撤回
                                    chatInfo.oppositeUid = fromUid;
                                }
                            } else {
                                // Any other chat kind stores chat_id as the recipient.
                                chatInfo.to = chatId;
                            }
                        }

                        if (StringCheckUtils.isNonBlankString(parser.getAttributeValue(null, "s_basemsgid"))) {
                            baseMsgId = getLongAttribute(parser, "s_basemsgid");
                            chatInfo.msgKeyOne = baseMsgId;
                        }
                        // One entry per cancel element, even when none of its attributes were
                        // present.
                        canceledChats.add(chatInfo);
                    }
                    if ("canceled_msg".equals(parser.getName())) {
                        if (StringCheckUtils.isNonBlankString(parser.getAttributeValue(null, "body"))) {
                            // canceledMsgBody stays null unless canceled_msg carries a non-blank body.
                            canceledMsgBody = getAttributeIfNotEmpty(parser, "body");
                        }
                    }
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            LogUtil.e(RESPONSE_NAME, "", e);
        } finally {
            StreamUtil.closeQuietly(reader);
        }
    }

    public int getResultCode() {
        // Passes 200, 400 and 404 through and maps every other code, e.g. 500, to -1.
        switch (code) {
            case 200:
                return 200;
            case 400:
                return 400;
            case 404:
                return 404;
            default:
                return -1;
        }
    }

    @Override
    public String toString() {
        // Lists only the scalar fields; cancelType, fromUid and canceledChats are left out.
        return "MsgRecallNotifyResponse [" + "code=" + code + ", " + "msgType=" + msgType + ", msgId2=" + msgId2 + ", baseMsgId=" + baseMsgId + ", " + "chatId=" + chatId + ", " + "body=" + canceledMsgBody + "]";
    }
}
