/*
 * Turns the XML body of a base response into a list of ChatIdentity records, one for each ack
 * element. The constructor copies the XML and parses it at once when it is present. parseXml walks
 * the document with a pull parser and reads four attributes of every ack start tag into cutCount,
 * subId, cutIndex and msgId. It ignores all other tags and event types.
 */
package app.response;

import android.util.Xml;

import com.baidu.hi.entity.ChatIdentity;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ContactsGetLatestResponse extends BaseResponse2 {

    public static final String TAG = "ContactsGetLatestResponse";

    /**
     * Starts empty, so it stays an empty list rather than null when the response carries no XML.
     */
    public List<ChatIdentity> contacts = new ArrayList<>();

    public ContactsGetLatestResponse(BaseResponse2 response) {
        super(response);
        xml = response.getXml();
        if (xml != null) {
            parseXml();
        }
    }

    public final void parseXml() {
        // Replaced rather than cleared, so calling parseXml again drops the earlier results
        // instead of appending duplicates.
        contacts = new ArrayList<>();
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
                            case "ack": {
                                final ChatIdentity identity = new ChatIdentity();
                                identity.cutCount = getIntAttribute(parser, "type");
                                identity.subId = getLongAttribute(parser, "chat_id");
                                identity.cutIndex = getLongAttribute(parser, "s_msgid2");
                                identity.msgId = getLongAttribute(parser, "s_basemsgid");
                                contacts.add(identity);
                                break;
                            }
                            default:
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
            // A parse or read failure is only logged; acks read before the failure stay in
            // contacts, and the constructor returns normally.
            LogUtil.e(TAG, "", e);
        } finally {
            StreamUtil.closeQuietly(sr);
        }

    }
}
