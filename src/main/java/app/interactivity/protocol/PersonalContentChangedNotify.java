/*
 * Parses a notification that the content of a personal message changed, giving the chat and
 * message ids and the new dynamic content items. The constructor copies the XML and parses it
 * straight away. A single personal_msg_content_changed tag gives the ids from its attributes, and
 * MsgParser reads its child items from the same parser. getTupleKey uses the first parsed item to
 * identify the content group.
 */
package app.interactivity.protocol;

import android.text.TextUtils;
import android.util.Xml;

import com.baidu.hi.syribex.engine.content.DCContent;
import com.baidu.hi.parser.MediaItem;
import com.baidu.hi.parser.MsgParser;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import app.response.BaseResponse2;

import org.xmlpull.v1.XmlPullParser;

/**
 * 个人消息内容变更通知协议
 */

public class PersonalContentChangedNotify extends BaseResponse2 {

    public static final String TAG7 = "PersonalContentChangedNotify";

    public final List<DCContent> contents = new ArrayList<>();
    public long sBaseMsgId;
    public String chatId;
    public int chatType;
    public long sMsgId2;

    public PersonalContentChangedNotify(BaseResponse2 response) {
        super(response);
        xml = response.getXml();
        parseXml();
    }

    public static String getNotifyType() {
        return "interactivity_msg:personal_msg_content_changed_notify";
    }

    /**
     * 解析XML
     */
    public final void parseXml() {
        if (TextUtils.isEmpty(xml)) {
            return;
        }

        // Newlines are escaped so they survive in attribute values instead of being normalized to
        // spaces.
        String content = xml.trim().replace("\n", "&#10;").replace("\r", "&#13;");
        StringReader stringReader = null;
        try {
            stringReader = new StringReader(content);
            XmlPullParser xmlPullParser = Xml.newPullParser();
            xmlPullParser.setInput(stringReader);
            int eventCode = xmlPullParser.getEventType();
            while (eventCode != XmlPullParser.END_DOCUMENT) {
                switch (eventCode) {
                    case XmlPullParser.START_TAG:
                        String startTag = xmlPullParser.getName();
                        switch (startTag) {
                            case "personal_msg_content_changed":
                                // The numeric attributes are parsed before chat_id. If any is
                                // missing or malformed, the exception is logged and the later
                                // fields stay at 0 or null, and no contents are collected.
                                chatType = Integer.parseInt(xmlPullParser.getAttributeValue(null, "chat_type"));
                                sBaseMsgId = Long.parseLong(xmlPullParser.getAttributeValue(null, "s_basemsgid"));
                                sMsgId2 = Long.parseLong(xmlPullParser.getAttributeValue(null, "s_msgid2"));
                                chatId = xmlPullParser.getAttributeValue(null, "chat_id");
                                MsgParser msgParser = new MsgParser();
                                // Only DCContent items are kept, in parser order, which is why the
                                // first one supplies the tuple key.
                                List<MediaItem> mediaItems = msgParser.parseItemList(xmlPullParser);
                                for (MediaItem item : mediaItems) {
                                    if (item instanceof DCContent) {
                                        contents.add((DCContent) item);
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    default:
                        break;
                }

                eventCode = xmlPullParser.next();
            }
        } catch (Exception e) {
            LogUtil.e(TAG7 + "[DC_PROTOCOL]", e.getMessage(), e);
        } finally {
            StreamUtil.closeQuietly(stringReader);
        }
    }

    public long getSBaseMsgId() {
        return sBaseMsgId;
    }

    public String getChatId() {
        return chatId;
    }

    public int getChatType() {
        return chatType;
    }

    /**
     * Returns the XML as received, not the newline-escaped copy given to the parser.
     */
    public String getRawContent() {
        return xml;
    }

    public List<DCContent> getContents() {
        return contents;
    }

    /**
     * Key of the dynamic content tuple this change belongs to: the id of its first content, or
     * null when none was parsed.
     */
    public String getTupleKey() {
        return contents.isEmpty() ? null : contents.get(0).getId();
    }

    public long getSMsgId2() {
        return sMsgId2;
    }
}
