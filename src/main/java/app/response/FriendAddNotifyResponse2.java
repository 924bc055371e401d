/*
 * Holds a friend-add notification. The header's s_basemsgid goes into baseMsgId. If the XML body
 * is not null, parseXml copies the imid, time, type and request_note attributes of each add_notify
 * start tag into string fields, kept as raw strings with no number parsing. When several
 * add_notify tags appear, later ones overwrite earlier values, and attributes a tag lacks keep
 * what was set before or stay null.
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
 * 加好友请求回复
 */
public class FriendAddNotifyResponse2 extends BaseResponse2 {
    public static final String NAME = "FriendAddNotifyResponse";
    public final long baseMsgId;
    public String imid;
    public String time;
    public String addNotifyType;
    public String requestNote;

    public FriendAddNotifyResponse2(BaseResponse2 response) {
        super(response);
        baseMsgId = response.getHeaderLong("s_basemsgid");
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
                        if ("add_notify".equals(qName)) {
                            // Attributes are walked by index and matched against the four known
                            // names; any other attribute is skipped.
                            final int include = xmlPullParser.getAttributeCount();
                            for (int i = 0; i < include; i++) {
                                final String attrName = xmlPullParser.getAttributeName(i);
                                // A null name is skipped before the switch, since switching on a
                                // null String throws NullPointerException.
                                if (attrName != null) {
                                    switch (attrName) {
                                        case "imid":
                                            imid = xmlPullParser.getAttributeValue(i);
                                            break;
                                        case "time":
                                            time = xmlPullParser.getAttributeValue(i);
                                            break;
                                        // The attribute named type is stored in addNotifyType.
                                        case "type":
                                            addNotifyType = xmlPullParser.getAttributeValue(i);
                                            break;
                                        case "request_note":
                                            requestNote = xmlPullParser.getAttributeValue(i);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    default:
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            // Parse or read errors are logged, and fields set before the error keep their values.
            LogUtil.e(NAME, "", e);
        } finally {
            StreamUtil.closeQuietly(read);
        }
    }
}
