/*
 * Reads a notification that conversations were deleted: the sender id comes from the from header,
 * and each contact_delete element in the XML body becomes one Conversation. The constructor fills
 * fromId first and then parses when the XML is present. parseXml scans start tags with a pull
 * parser and appends to the conversations list.
 */
package app.response;

import android.util.Xml;

import com.baidu.hi.entity.Conversation;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;
import com.baidu.hi.utils.StringCheckUtils;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ConvDeleteNotifyResponse extends BaseResponse2 {

    public static final String TAG = "ConvDeleteNotifyResponse";

    public final long fromId;
    /**
     * Final and never cleared, so a second parseXml call appends a second copy of every
     * conversation.
     */
    public final List<Conversation> conversations = new ArrayList<>();

    public ConvDeleteNotifyResponse(BaseResponse2 response) {
        super(response);
        xml = response.getXml();
        fromId = response.getHeaderLong("from");
        if (xml != null) {
            parseXml();
        }
    }

    public final void parseXml() {
        LogUtil.i(TAG, "create:: this.xml->" + xml);
        final XmlPullParser parser = Xml.newPullParser();
        final StringReader sr = new StringReader(xml);
        try {
            parser.setInput(sr);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    final String name = parser.getName();
                    switch (name) {
                        case "contact_delete": {
                            Conversation conversation = new Conversation();

                            // Each attribute is read raw first and converted only when non-blank,
                            // so a missing or blank chat_type, chat_id or
                            // contact_latest_s_basemsgid leaves that Conversation field untouched.
                            String chatType = parser.getAttributeValue(null, "chat_type");
                            if (StringCheckUtils.isNonBlankString(chatType)) {
                                conversation.setMsgType(getIntAttribute(parser, "chat_type"));
                            }

                            String chatId = parser.getAttributeValue(null, "chat_id");
                            if (StringCheckUtils.isNonBlankString(chatId)) {
                                conversation.setOppositeUid(getLongAttribute(parser, "chat_id"));
                            }

                            String contactSubmsgId = parser.getAttributeValue(null, "contact_latest_s_basemsgid");
                            if (StringCheckUtils.isNonBlankString(contactSubmsgId)) {
                                conversation.setMsgKeyOne(getLongAttribute(parser, "contact_latest_s_basemsgid"));
                            }

                            // Added even when none of the three attributes were present.
                            conversations.add(conversation);
                            break;
                        }

                        default:
                            break;
                    }
                }
                // Advancing at the end of each pass also moves past end tags and text, which the
                // loop does not inspect.
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            // Failures are logged only; conversations keep whatever was added before the error,
            // and the constructor still returns normally.
            LogUtil.e(TAG, "", e);
        } finally {
            StreamUtil.closeQuietly(sr);
        }

    }
}
