/*
 * Reads a session-list reply. The items tag supplies a list-wide timestamp, and each item tag
 * becomes a PinSessionItem with chat id, chat type and timestamp. The constructor copies the XML
 * and the code from the source, creates sessions, and parses only when XML is present, so sessions
 * is empty rather than null without XML. An error is logged and ends parsing, keeping the items
 * already read.
 */
package app.response;

import android.util.Xml;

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
 * 会话列表响应.
 */
public class PinChangeSessionListResponse extends BaseResponse2 {

    public static final String PIN_CHANGE_NAME = "PinChangeSessionListRes";

    public final List<PinSessionItem> sessions;
    /**
     * Stays 0 when there is no items tag or its timestamp is blank; a later items tag overwrites
     * an earlier one.
     */
    public long timestamp;

    public PinChangeSessionListResponse(BaseResponse2 response) {
        super(response);
        LogUtil.i(PIN_CHANGE_NAME, "PinChangeSessionListResponse::response" + response);
        this.xml = response.getXml();
        this.code = response.code;

        sessions = new ArrayList<>();
        if (xml != null) {
            parseSessions();
        }
    }

    public final void parseSessions() {
        XmlPullParser xpp = Xml.newPullParser();
        StringReader reader = new StringReader(xml);
        try {
            xpp.setInput(reader);
            int type = xpp.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_TAG:
                        if ("items".equals(xpp.getName())) {
                            String str = xpp.getAttributeValue(null, "timestamp");
                            if (StringCheckUtils.isNonBlankString(str)) {
                                timestamp = getLongAttribute(xpp, "timestamp");
                            }
                        }
                        if ("item".equals(xpp.getName())) {
                            // Each field defaults to -1 when its attribute is missing or blank, so
                            // an item with no attributes still yields (-1, -1, -1).
                            long chatId = -1;
                            int chatType = -1;
                            // This local shadows the timestamp field, so item timestamps never
                            // change the list-wide value.
                            long timestamp = -1;

                            String str = xpp.getAttributeValue(null, "chat_id");
                            if (StringCheckUtils.isNonBlankString(str)) {
                                chatId = getLongAttribute(xpp, "chat_id");
                            }

                            str = xpp.getAttributeValue(null, "chat_type");
                            if (StringCheckUtils.isNonBlankString(str)) {
                                chatType = getIntAttribute(xpp, "chat_type");
                            }

                            str = xpp.getAttributeValue(null, "timestamp");
                            if (StringCheckUtils.isNonBlankString(str)) {
                                timestamp = getLongAttribute(xpp, "timestamp");
                            }

                            PinSessionItem item = new PinSessionItem(chatId, chatType, timestamp);
                            sessions.add(item);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    default:
                        break;
                }
                type = xpp.next();
            }
        } catch (XmlPullParserException | IOException e) {
            LogUtil.e(PIN_CHANGE_NAME, "", e);
        } finally {
            StreamUtil.closeQuietly(reader);
        }
    }

    /**
     * Immutable entry for one session, in which -1 in any field means the attribute was absent or
     * blank.
     */
    public static class PinSessionItem {
        public final long chatId;
        public final int chatType;
        public final long timestamp;

        public PinSessionItem(long chatId, int chatType, long timestamp) {
            this.chatId = chatId;
            this.chatType = chatType;
            this.timestamp = timestamp;
        }
    }

}
