/*
 * Collects group members from a member-list reply. If the body is not null, parseXml adds one
 * GroupMember per member start tag to members, in document order. The list is created before
 * parsing, so it is never null. Errors are logged, and the members added before the error are
 * kept.
 */
package app.response;

import android.util.Xml;

import com.baidu.hi.entity.GroupMember;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 获取群成员列表回复.
 */
public class GroupGetMemberResponse extends BaseResponse2 {
    public static final String NAME = "GroupGetMemberResponse";
    public final List<GroupMember> members;

    public GroupGetMemberResponse(final BaseResponse2 response) {
        super(response);
        this.members = new ArrayList<>();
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
                        // Entries are appended without any duplicate check, so the same imid
                        // appearing twice yields two members.
                        if ("member".equals(qName)) {
                            GroupMember item = new GroupMember();
                            // The imid attribute is stored in groupId and the monicker attribute
                            // in remark.
                            item.groupId = getLongAttribute(xmlPullParser, "imid");
                            item.remark = getAttributeIfNotEmpty(xmlPullParser, "monicker");
                            members.add(item);
                            // Each parsed member is logged at info level with both stored values.
                            LogUtil.i(NAME, "memberID: " + item.groupId + "moniker:" + item.remark);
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
            StreamUtil.closeQuietly(read);
        }
    }
}
