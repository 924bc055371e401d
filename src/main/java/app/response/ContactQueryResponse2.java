/*
 * Parses a response's XML into WorkState objects. A "contact" element becomes the contact field,
 * and each "item" element becomes an entry of states. The constructor copies the wrapped
 * response's xml and calls parseStates only when that string is non-null. parseStates walks the
 * pull-parser events and calls parseState at each matching start tag to read that tag's
 * attributes. Parse errors are logged, and whatever was collected before the error stays in the
 * fields.
 */
package app.response;

import android.text.TextUtils;
import android.util.Xml;

import com.baidu.hi.entity.WorkState;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ContactQueryResponse2 extends BaseResponse2 {

    public static final String TAG = "ContactQueryResponse";
    /**
     * Rebuilt on each parseStates call. It holds only items for which parseState returned a state
     * and whose data JSON is non-empty.
     */
    public ArrayList<WorkState> states;
    /**
     * Stays null when no contact tag appears or when parseState rejects it. With several contact
     * tags, the last one wins.
     */
    public WorkState contact;

    public ContactQueryResponse2() {
    }

    public final void parseStates() {
        states = new ArrayList<>();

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
                            contact = parseState(xmlPullParser);
                        } else if ("item".equals(xmlPullParser.getName())) {
                            // Held until the matching item end tag. A self-closing item still
                            // works because the pull parser reports a START_TAG followed by an
                            // END_TAG for it.
                            currentState = parseState(xmlPullParser);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Items are filtered here rather than at the start tag, so a rejected item
                        // (null) or one without data is dropped silently.
                        if ("item".equals(xmlPullParser.getName()) &&
                                currentState != null && !TextUtils.isEmpty(currentState.getDataJson())) {
                            states.add(currentState);
                        }
                        break;
                    default:
                        break;
                }
                type = xmlPullParser.next();
            }
        } catch (XmlPullParserException|IOException e) {
            // Items added before the parse error remain in states.
            LogUtil.e(TAG, "", e);
        } finally {
            StreamUtil.closeQuietly(stringReader);
        }
    }

    /**
     * Reads imid up front, but sets it only if an "imid" attribute is met in the loop. Returns the
     * state only when getStatusId2 is non-null after the loop; otherwise it returns null and
     * parseStates skips the item.
     */
    public final WorkState parseState(XmlPullParser parser) {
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
                    // Unknown attribute names are logged at warn level and otherwise ignored.
                    LogUtil.w(TAG, "unknown attribute->" + attributeName);
                    break;
            }
        }

        return state.getStatusId2() != null ? state : null;
    }

    public ContactQueryResponse2(BaseResponse2 response) {
        super(response);
        xml = response.getXml();
        if (xml != null) {
            parseStates();
        }
    }

}
