/*
 * Handles a state-set notification. It keeps the req_type and op_type header strings and turns
 * each "contact" XML element into a WorkState in contacts. Unlike the query response, every
 * contact element is kept, whatever its statusId or data. Parse errors are logged, and contacts
 * keeps what was read before them.
 */
package app.response;

import android.util.Xml;

import com.baidu.hi.entity.WorkState;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * state set通知公共类
 */
public class ContactStateSetNotifyResponse extends BaseResponse2 {

    public static final String TAG = "ContactStateSetNotifyResponse";

    /**
     * Raw header values, copied as returned by getHeaderString.
     */
    public String reqType, opType;
    /**
     * Recreated on each parseContacts call. Entries follow document order.
     */
    public ArrayList<WorkState> contacts;

    public ContactStateSetNotifyResponse(BaseResponse2 response) {
        super(response);
        xml = response.getXml();
        reqType = response.getHeaderString("req_type");
        opType = response.getHeaderString("op_type");
        if (xml != null) {
            parseContacts();
        }
    }

    public final void parseContacts() {
        contacts = new ArrayList<>();

        final XmlPullParser xmlPullParser = Xml.newPullParser();
        final StringReader stringReader = new StringReader(xml);

        try {
            xmlPullParser.setInput(stringReader);
            int type = xmlPullParser.getEventType();
            WorkState currentState = null;
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_TAG:
                        if ("contact".equals(xmlPullParser.getName())) {
                            // Replaced at every contact start tag and appended at its end tag.
                            // Because parseContact never returns null, the null check only matters
                            // before the first contact.
                            currentState = parseContact(xmlPullParser);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("contact".equals(xmlPullParser.getName())&&
                                currentState != null) {
                            contacts.add(currentState);
                        }
                        break;
                    default:
                        break;
                }
                type = xmlPullParser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            LogUtil.e(TAG, "", e);
        } finally {
            StreamUtil.closeQuietly(stringReader);
        }
    }

    /**
     * Always returns a new state, even when no known attribute is present. Fields are set only for
     * attributes that actually appear.
     */
    public final WorkState parseContact(XmlPullParser parser) {
        //获取基本属性
        final long imid = getLongAttribute(parser, "imid");

        //获取扩展属性
        final WorkState state = new WorkState();
        int i;
        final int attributeSize = parser.getAttributeCount();
        for (i = 0; i < attributeSize; i++) {
            String attributeName = parser.getAttributeName(i);
            String attributeValue = parser.getAttributeValue(i);
            LogUtil.d(TAG, "attributeName->" + attributeName + ", attributeValue->" + attributeValue);
            switch (attributeName) {
                case "imid":
                    state.setImid(imid);
                    break;
                case "data":
                    state.setDataJson(attributeValue);
                    break;
                case "level":
                    state.setLevel(attributeValue);
                    break;
                case "statusId":
                    state.setStatusId2(attributeValue);
                    break;
                default:
                    // Unknown names are logged at debug level here, not warn as in
                    // ContactQueryResponse2.
                    LogUtil.d(TAG, "unknown attribute->" + attributeName);
                    break;
            }
        }

        return state;
    }


}
