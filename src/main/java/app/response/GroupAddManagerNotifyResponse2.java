/*
 * Parses a group manager change notification: the notify element named by the caller supplies the
 * group id and chat type, and each manager element becomes a GroupMember. The constructor takes
 * the base message id from the s_basemsgid header, trims the XML after its last closing angle
 * bracket and then parses it. members stays null when there is no XML.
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

public class GroupAddManagerNotifyResponse2 extends BaseResponse2 {

    public static final String TAG = "GroupAddManagerNotifyResponse";

    public final long baseMsgId;

    public long groupId;
    public int chatType;
    /**
     * Null until parseXml runs, then a fresh list on every call.
     */
    public List<GroupMember> members = null;
    /** add_manager_notify or delete_manager_notify */
    public final String element;

    public GroupAddManagerNotifyResponse2(BaseResponse2 response, String element) {
        super(response);
        this.element = element;
        baseMsgId = response.getHeaderLong("s_basemsgid");
        xml = response.getXml();
        if (xml != null) {
            // Drops any characters after the last '>'; with no '>' at all, lastIndexOf gives -1
            // and the XML becomes an empty string.
            xml = xml.substring(0, xml.lastIndexOf(">")+1);
            parseXml();
        }
    }

    public final void parseXml() {
        members = new ArrayList<>();
        final XmlPullParser parser = Xml.newPullParser();
        final StringReader sr = new StringReader(xml);
        try {
            parser.setInput(sr);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    // The element name is compared ignoring case, while manager must match
                    // exactly; element must be non-null, or this call throws a
                    // NullPointerException that the catch below does not handle.
                    if (element.equalsIgnoreCase(parser.getName())) {
                        groupId = getLongAttribute(parser, "gid");
                        chatType = getIntAttribute(parser, "chat_type");
                    }

                    if ("manager".equals(parser.getName())) {
                        long imid = getLongAttribute(parser, "imid");
                        String lid = getAttributeIfNotEmpty(parser, "lid");
                        GroupMember groupMember = new GroupMember();
                        // groupId comes from the notify element, so a manager only gets its gid
                        // if it follows that element; one before it gets 0 or an earlier value.
                        groupMember.uid = groupId;
                        groupMember.chatId = imid;
                        groupMember.avatar = lid;
                        members.add(groupMember);
                    }
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            LogUtil.e(TAG, "", e);
        } finally {
            StreamUtil.closeQuietly(sr);
        }
    }
}
