/*
 * Turns a read-acknowledgement notification body into a list of ReadAckEntity objects. The
 * constructor copies the XML body from the wrapped response and, when it is not null, runs
 * parseXml. parseXml walks the document with a pull parser and appends one entity for each ack or
 * multi_ack start tag, in document order. Parse or read errors are logged and end the walk,
 * leaving in acks whatever entries were already added.
 */
package app.response;

import android.util.Xml;

import com.baidu.hi.entity.ReadAckEntity;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 收到已读回复
 */
public class AppCenterReadAckNotifyResponse extends BaseResponse2 {
    public static final String NAME = "AppCenterReadAckNotifyResponse";
    /**
     * Filled by parseXml during construction; stays empty when the body is null or has no ack or
     * multi_ack tags.
     */
    public final List<ReadAckEntity> acks = new ArrayList<>();

    public AppCenterReadAckNotifyResponse(BaseResponse2 response) {
        super(response);
        this.xml = response.getXml();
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
                        if ("ack".equals(qName)) {
                            ReadAckEntity ack = new ReadAckEntity();
                            ack.from = getLongAttribute(xmlPullParser, "from");
                            ack.lastRead = getLongAttribute(xmlPullParser, "last_read");
                            long chatId = getLongAttribute(xmlPullParser, "chat_id");
                            int chatType = getIntAttribute(xmlPullParser, "chat_type");
                            // The chat_id and chat_type pair is used only when both are positive
                            // and from equals 17; otherwise gid comes from the gid attribute and
                            // chatType is not set here. For example, from 17, chat_id 5 and
                            // chat_type 2 give gid 5 and chatType 2, while from 3 with the same
                            // attributes takes gid from the gid attribute.
                            if (chatId > 0 && chatType > 0 && ack.from == 17) {
                                ack.gid = chatId;
                                ack.chatType = chatType;
                            } else {
                                ack.gid = getLongAttribute(xmlPullParser, "gid");
                            }
                            ack.unreadCount = getIntAttribute(xmlPullParser, "unread_count");
                            ack.corpid = getLongAttribute(xmlPullParser, "corpid");
                            // A plain ack always gets multiEnterType 0; only multi_ack reads it
                            // from the multi_enter_type attribute.
                            ack.multiEnterType = 0;
                            ack.groupContactLastRead = getLongAttribute(xmlPullParser, "groupcontact_last_read");
                            ack.groupContactUnreadCount = getIntAttribute(xmlPullParser, "groupcontact_unread_count");

                            acks.add(ack);
                        } else if ("multi_ack".equals(qName)) {
                            ReadAckEntity ack = new ReadAckEntity();
                            ack.from = getLongAttribute(xmlPullParser, "from");
                            ack.lastRead = getLongAttribute(xmlPullParser, "last_read");
                            ack.gid = getLongAttribute(xmlPullParser, "gid");
                            ack.unreadCount = getIntAttribute(xmlPullParser, "unread_count");
                            ack.multiEnterType = getIntAttribute(xmlPullParser, "multi_enter_type");
                            ack.corpid = getLongAttribute(xmlPullParser, "corpid");
                            ack.groupContactLastRead = getLongAttribute(xmlPullParser, "groupcontact_last_read");
                            ack.groupContactUnreadCount = getIntAttribute(xmlPullParser, "groupcontact_unread_count");

                            acks.add(ack);
                        }
                        break;
                    case XmlPullParser.END_DOCUMENT:
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    default:
                        break;
                }
                // Advances to the next event; the loop stops once END_DOCUMENT is returned.
                eventType = xmlPullParser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            LogUtil.e(NAME, "", e);
        } finally {
            // The reader is closed whether parsing finished or ended in an exception.
            StreamUtil.closeQuietly(read);
        }
    }
}
