/*
 * Turns a base response into a group-creation result. The group's name and id come from the name
 * and gid headers. When an XML body is present, each member element in it becomes a GroupMember
 * with its imid and lid attributes. Member parsing runs inside the constructor, after both header
 * fields are set.
 */
package app.response;

import android.util.Xml;

import com.baidu.hi.entity.GroupMember;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;

import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class GroupCreateResponse extends BaseResponse2 {

    public static final String TAG = "GroupCreateResponse";

    public final String groupName;
    public final long groupId;
    /**
     * Created before the constructor body runs, so parseMembers can append to it. It stays empty
     * when there is no XML or when the code is neither 200 nor 230.
     */
    public final ArrayList<GroupMember> members = new ArrayList<GroupMember>();

    public GroupCreateResponse(BaseResponse2 response) {
        super(response);
        this.xml = response.getXml();
        groupName = response.getHeaderString("name");
        groupId = response.getHeaderLong("gid");

        if (xml != null) {
            parseMembers();
        }
    }

    public final void parseMembers() {
        // Only codes 230 and 200 are parsed. The list is not cleared here, so calling this again
        // would append the same members a second time.
        if (this.code != 230 && this.code != 200) {
            return;
        }

        XmlPullParser parser = Xml.newPullParser();
        StringReader reader = new StringReader(xml);
        try {
            parser.setInput(reader);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("member".equals(parser.getName())) {
                            GroupMember member = new GroupMember();
                            member.chatId = getLongAttribute(parser, "imid");
                            member.avatar = getAttributeIfNotEmpty(parser, "lid");
                            members.add(member);
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            // A parse error ends the scan, and members added before it are kept.
            LogUtil.e(TAG, "", e);
        } finally {
            StreamUtil.closeQuietly(reader);
        }
    }

    public long getGroupId() {
        return groupId;
    }
}
