/*
 * Builds one Group per "group" element, reading its id and scheme attributes. Each group is added
 * as soon as its start tag is seen, so child elements make no difference. Parse errors are logged,
 * and groups keeps the entries read before them.
 */
package app.response;

import android.util.Xml;

import com.baidu.hi.entity.Group;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GroupBatchGetMsgSchemeResponse extends BaseResponse2 {

    public static final String TAG = "GroupBatchGetMsgSchemeResponse";

    /**
     * Final and never cleared. A second parseGroups call appends duplicates rather than replacing
     * the list.
     */
    public final List<Group> groups = new ArrayList<>();

    public GroupBatchGetMsgSchemeResponse(BaseResponse2 response) {
        super(response);
        xml = response.getXml();
        if (xml != null) {
            parseGroups();
        }
    }

    public final void parseGroups() {

        final StringReader stringReader = new StringReader(xml);
        final XmlPullParser xmlPullParser = Xml.newPullParser();
        try {
            xmlPullParser.setInput(stringReader);
            String tagName;
            int type = xmlPullParser.getEventType();
            Group currentGroup;
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_TAG:
                        tagName = xmlPullParser.getName();
                        if ("group".equals(tagName)) {
                            currentGroup = new Group();
                            currentGroup.id = getLongAttribute(xmlPullParser, "id");
                            // A missing scheme attribute yields 0.
                            currentGroup.scheme = getIntAttributeOr(xmlPullParser, "scheme", 0);

                            groups.add(currentGroup);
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

}
