/*
 * Handles a read-acknowledgement notification for app messages. The constructor copies the XML
 * body and, when it is not null, runs parseXml, which walks it with a pull parser and reads the
 * attributes of each read_ack start tag. Parse and read errors are logged and end the walk.
 */
package app.response;

import android.util.Xml;

import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 收到已读回复
 */
public class AppMsgReadAckNotifyResponse extends BaseResponse2 {
    public static final String NAME = "AppMsgReadAckNotifyResponse";

    public AppMsgReadAckNotifyResponse(final BaseResponse2 response) {
        super(response);
        xml = response.getXml();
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
                        // read_ack start tags are the only ones examined; every other event just
                        // advances the parser.
                        if ("read_ack".equals(qName)) {
                            getAttributeIfNotEmpty(xmlPullParser, "last_recv_id");
                            getAttributeIfNotEmpty(xmlPullParser, "last_read_id");
                            getAttributeIfNotEmpty(xmlPullParser, "unread_count");
                            getAttributeIfNotEmpty(xmlPullParser, "app_id");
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
            // The StringReader is closed in every outcome, including after a logged exception.
            StreamUtil.closeQuietly(read);
        }
    }
}
