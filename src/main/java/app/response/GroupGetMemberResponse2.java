/*
 * Reads group members from the XML body into a new group. Each member element yields a member
 * whose chatId is its imid and whose joinTime is its join_seq. The group object always exists, but
 * its member list and lastMsgTime are set only when XML is present.
 */
package app.response;

import android.util.Xml;

import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.GroupMember;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GroupGetMemberResponse2 extends BaseResponse2 {
    public static final String RESPONSE_NAME = "GroupGetMemberResponse";
    public final Group group;

    public GroupGetMemberResponse2(BaseResponse2 base) {
        super(base);

        group = new Group();
        xml = base.getXml();
        if (xml != null) {
            parse();
            // Read after parse, and like parsing it is skipped when there is no XML body.
            group.lastMsgTime = base.getHeaderInt("timestamp");
        }
    }

    public final void parse() {
        List<GroupMember> members = new ArrayList<>();
        XmlPullParser parser = Xml.newPullParser();
        StringReader reader = new StringReader(xml);

        try {
            parser.setInput(reader);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG && "member".equals(parser.getName())) {
                    GroupMember member = new GroupMember();
                    member.chatId = getLongAttribute(parser, "imid");
                    member.joinTime = getLongAttribute(parser, "join_seq");
                    members.add(member);
                }
                eventType = parser.next();
            }
            // Assigned only after the whole document is read, so a parse error leaves
            // group.members untouched and never half filled.
            group.members = members;
        } catch (XmlPullParserException | IOException e) {
            LogUtil.e(RESPONSE_NAME, "", e);
        } finally {
            StreamUtil.closeQuietly(reader);
        }
    }
}
