/*
 * Reads the reply to a delete request. For each delete start tag, parseXml builds a
 * ChatInformation from type, chat_id, s_msgid2 and s_basemsgid, counts the tag in deleteCount, and
 * keeps the entry in failedMessages when its result is 404, 400 or absent. The raw body is logged
 * before parsing. Parse and read errors are logged, and the counts and entries gathered up to that
 * point stay.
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
 * 删除聊天历史记录的回复
 */
public class MsgDeleteResponse extends BaseResponse2 {
    public static final String NAME = "MsgDeleteResponse";
    public final List<ChatInformation> failedMessages = new ArrayList<>();
    /**
     * 删除的消息的数量
     */
    public int deleteCount;

    public MsgDeleteResponse(BaseResponse2 response) {
        super(response);
        LogUtil.i("MESSAGE_DELETE", "MsgDeleteResponse::response" + response);
        this.xml = response.getXml();
        if (xml != null) {
            parseXml();
        }
    }

    public void parseXml() {
        LogUtil.i("MESSAGE_DELETE", "删除失败的消息xml-> " + xml);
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
                            // -1 stands for a missing or blank result attribute and is treated as
                            // a failure below.
                            int result = -1;
                            if (StringCheckUtils.isNonBlankString(xmlPullParser.getAttributeValue(null, "result"))) {
                                result = getIntAttribute(xmlPullParser, "result");
                            }
                            if (StringCheckUtils.isNonBlankString(xmlPullParser.getAttributeValue(null, "type"))) {
                                chatInformation.msgType = getIntAttribute(xmlPullParser, "type");
                            }
                            if (StringCheckUtils.isNonBlankString(xmlPullParser.getAttributeValue(null, "chat_id"))) {
                                // The branch is picked on the object after msgType has been set
                                // from this tag: oppositeOwner when isGroupOrTopicChat is true,
                                // oppositeUid when isDoubleChat or isTempChat is true, otherwise
                                // to.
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
                            // Any other result value, such as 200, leaves the entry out of
                            // failedMessages, though it is still counted.
                            if (result == 404 || result == 400 || result == -1) {
                                failedMessages.add(chatInformation);
                            }
                            deleteCount++;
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
