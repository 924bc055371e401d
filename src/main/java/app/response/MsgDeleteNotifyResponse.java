/*
 * Reads a message-deletion notification into ChatInformation entries. The constructor copies the
 * body and the from header, and parseXml adds one entry per delete start tag. Each attribute is
 * read only when it is present and non-blank, so absent ones leave the entry's defaults. Parse and
 * read errors are logged and keep the entries already added.
 */
package app.response;

import android.util.Xml;

import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;
import com.baidu.hi.utils.StringCheckUtils;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 删除消息通知
 */
public class MsgDeleteNotifyResponse extends BaseResponse2 {
    public static final String NAME = "MsgDeleteNotifyResponse";
    public final List<ChatInformation> deletedChats = new ArrayList<>();
    /**
     * Taken from the from header of the notification, not from the XML body.
     */
    public final long from;

    public MsgDeleteNotifyResponse(BaseResponse2 response) {
        super(response);
        this.xml = response.getXml();
        this.from = response.getHeaderLong("from");
        if (xml != null) {
            parseXml();
        }
    }

    public final void parseXml() {
        XmlPullParser xmlPullParser = Xml.newPullParser();
        StringReader read = new StringReader(xml);
        try {
            xmlPullParser.setInput(read);
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String qName = xmlPullParser.getName();
                        if ("delete".equals(qName)) {
                            ChatInformation chatInformation = new ChatInformation();
                            // When type is absent or blank, msgType keeps its initial value, and
                            // the chat_id branch below is chosen on the object as it stands.
                            if (StringCheckUtils.isNonBlankString(xmlPullParser.getAttributeValue(null, "type"))) {
                                chatInformation.msgType = getIntAttribute(xmlPullParser, "type");
                            }
                            if (StringCheckUtils.isNonBlankString(xmlPullParser.getAttributeValue(null, "chat_id"))) {
                                // chat_id lands in exactly one field: oppositeOwner when
                                // isGroupOrTopicChat is true, oppositeUid when isDoubleChat or
                                // isTempChat is true, and to otherwise.
                                if (chatInformation.isGroupOrTopicChat()) {
                                    chatInformation.oppositeOwner = getLongAttribute(xmlPullParser, "chat_id");
                                } else if (chatInformation.isDoubleChat() || chatInformation.isTempChat()) {
                                    chatInformation.oppositeUid = getLongAttribute(xmlPullParser, "chat_id");
                                } else {
                                    chatInformation.to = getLongAttribute(xmlPullParser, "chat_id");
                                }
                            }
                            if (StringCheckUtils.isNonBlankString(xmlPullParser.getAttributeValue(null, "s_msgid2"))) {
                                chatInformation.msgid2 = getLongAttribute(xmlPullParser, "s_msgid2");
                            }
                            if (StringCheckUtils.isNonBlankString(xmlPullParser.getAttributeValue(null, "s_basemsgid"))) {
                                chatInformation.msgKeyOne = getLongAttribute(xmlPullParser, "s_basemsgid");
                            }
                            // Added even when the tag has no attributes, so an empty delete tag
                            // still produces an entry with default values.
                            deletedChats.add(chatInformation);
                        }
                        break;
                    case XmlPullParser.END_DOCUMENT:
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    default:
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            LogUtil.e(NAME, "", e);
        } finally {
            StreamUtil.closeQuietly(read);
        }
    }
}
