/*
 * Parses a delete_member_notify XML body into group-level fields and a list of GroupMember
 * entries, one for each member tag. The base message id and quiet headers are read before the
 * body, so they are set even when the body is empty. The constructor trims text after the last '>'
 * and calls parseXml, which starts a fresh members list. Each member entry copies groupId as it
 * stands when the member tag is reached, so delete_member_notify has to come before its members in
 * the document. Exceptions are logged and keep whatever was parsed.
 */
package app.response;

import android.text.TextUtils;
import android.util.Xml;

import com.baidu.hi.entity.GroupMember;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class GroupDeleteMemberNotifyResponse extends BaseResponse2 {

    public static final String TAG = "GroupDeleteMemberNotifyResponse";

    public final long baseMsgId;

    public final int quiet;

    public long groupId;
    public int chatType;
    public long managerId;
    public String managerLid;
    public String groupName;
    public int autoName;
    /**
     * Stays null when the body is empty, because only parseXml creates the list.
     */
    public List<GroupMember> members;

    public GroupDeleteMemberNotifyResponse(final BaseResponse2 baseResponse) {
        super(baseResponse);
        this.xml = baseResponse.getXml();
        this.baseMsgId = baseResponse.getHeaderLong("s_basemsgid");
        this.quiet = baseResponse.getHeaderInt("quiet");
        if (!TextUtils.isEmpty(this.xml)) {
            this.xml = this.xml.substring(0, this.xml.lastIndexOf(">") + 1);
            parseXml(this.xml);
        }
    }

    public final void parseXml(final String xml) {
        // Replaced on every call, so parsing again never appends to an earlier result.
        this.members = new ArrayList<>();
        StringReader sr = null;
        try {
            final XmlPullParser parser = Xml.newPullParser();
            LogUtil.i(TAG, xml);
            sr = new StringReader(xml);
            parser.setInput(sr);
            int eventType = parser.getEventType();
            String tag;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch(eventType) {
                    case XmlPullParser.START_TAG: {

                        tag = parser.getName();
                        if ("delete_member_notify".equals(tag)) {
                            this.groupId = getLongAttribute(parser, "gid");
                            this.chatType = getIntAttribute(parser, "chat_type");
                            this.managerId = getLongAttribute(parser, "manager");
                            this.managerLid = getAttributeIfNotEmpty(parser, "manager_lid");
                            this.groupName = getAttributeIfNotEmpty(parser, "name");
                            this.autoName = getIntAttribute(parser, "is_auto_name");
                        }
                        // The name is read again and checked on its own, so the same start tag is
                        // tested against both element kinds.
                        tag = parser.getName();
                        if ("member".equals(tag)) {
                            GroupMember member = new GroupMember();
                            // Takes the groupId already parsed. A member that appears before
                            // delete_member_notify gets 0.
                            member.uid = this.groupId;
                            member.chatId = getLongAttribute(parser, "imid");
                            member.nickname = getAttributeIfNotEmpty(parser, "lid");
                            member.avatar = getAttributeIfNotEmpty(parser, "lid");
                            this.members.add(member);
                        }
                        break;
                    }
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        } finally {
            StreamUtil.closeQuietly(sr);
        }
    }
}
