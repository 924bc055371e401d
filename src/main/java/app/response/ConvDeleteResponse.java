/*
 * Collects the conversations that a delete request failed to remove, one Conversation for each
 * failed_contact_delete element in the XML body. The constructor logs the base response, copies
 * its XML and parses it when it is present. parseXml walks start tags with a pull parser and
 * appends to failedConversations, leaving all other elements unread.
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

public class ConvDeleteResponse extends BaseResponse2 {

    public static final String TAG = "ConvDeleteResponse";

    /**
     * Empty when the XML is absent or has no failed_contact_delete elements; because it is final
     * and never cleared, parsing twice doubles its entries.
     */
    public final List<Conversation> failedConversations = new ArrayList<>();

    public ConvDeleteResponse(BaseResponse2 response) {
        super(response);
        LogUtil.i(TAG, "ConvDeleteResponse::response" + response);
        xml = response.getXml();
        if (xml != null) {
            parseXml();
        }
    }

    public void parseXml() {
        LogUtil.i(TAG, "parseXML::clear fail xml->" + xml);
        final XmlPullParser parser = Xml.newPullParser();
        final StringReader sr = new StringReader(xml);
        try {
            parser.setInput(sr);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG: {
                        final String name = parser.getName();
                        switch (name) {
                            case "failed_contact_delete": {
                                Conversation conversation = new Conversation();

                                // Attributes are converted only when their raw text is non-blank,
                                // so absent values leave the Conversation's own defaults in place;
                                // the conversation is still added.
                                String chatType = parser.getAttributeValue(null, "chat_type");
                                if (StringCheckUtils.isNonBlankString(chatType))
                                    conversation.setMsgType(getIntAttribute(parser, "chat_type"));

                                String chatId = parser.getAttributeValue(null, "chat_id");
                                if (StringCheckUtils.isNonBlankString(chatId))
                                    conversation.setOppositeUid(getLongAttribute(parser, "chat_id"));

                                String contactSubmsgId = parser.getAttributeValue(null, "contact_latest_s_basemsgid");
                                if (StringCheckUtils.isNonBlankString(contactSubmsgId))
                                    conversation.setMsgKeyOne(getLongAttribute(parser, "contact_latest_s_basemsgid"));
                                failedConversations.add(conversation);
                            }
                            // Ends the inner switch for every tag name, matched or not; the break
                            // below then leaves the event-type switch.
                            break;
                        }
                        break;
                    }

                    default:
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            // Errors are logged, not rethrown, so callers see a possibly partial list with no
            // failure flag.
            LogUtil.e(TAG, "", e);
        } finally {
            StreamUtil.closeQuietly(sr);
        }
    }
}
