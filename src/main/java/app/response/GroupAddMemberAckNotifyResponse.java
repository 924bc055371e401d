/*
 * Reads a group add-member confirmation: three header values are captured in the constructor, then
 * the XML body is parsed once for the group attributes and its member elements. parseMembers fills
 * the group fields as it goes and collects only members whose agree attribute is 1. It also flags
 * hasSelf when the signed-in account appears among the member elements, and results are exposed
 * through getters.
 */
package app.response;

import android.util.Xml;

import account2.AccountManager2;
import com.baidu.hi.entity.GroupMember;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;
import com.baidu.hi.utils.StringCheckUtils;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * @brief 新增群成员确认通知
 */
public class GroupAddMemberAckNotifyResponse extends BaseResponse2 {

    /** 用于日志打印 */
    public static final String TAG = "GroupAddMemberAckNotifyResponse";
    public final long baseMsgId;

    public final int msgType;
    public final int quiet;
    public long groupId;
    public int chatType;
    public String groupName;
    public int isAutoName;
    public long inviterId;
    public String inviterLid;
    public long managerId;
    public String managerLid;
    /**
     * Null when the body is blank; otherwise it holds the list built by parseMembers.
     */
    public List<GroupMember> members;
    /**
     * Becomes true even when the account's own member element has an agree value other than 1.
     */
    public boolean hasSelf = false;

    /**
     * @brief 构造函数
     */
    public GroupAddMemberAckNotifyResponse(BaseResponse2 response) {
        super(response);
        xml = response.getXml();
        baseMsgId = response.getHeaderLong("s_basemsgid");
        msgType = response.getHeaderInt("type");
        quiet = response.getHeaderInt("quiet");
        if (StringCheckUtils.isNotBlank(xml)) {
            // Everything after the last '>' is cut off, so "<a/>junk" becomes "<a/>". A body with
            // no '>' gives index -1 and becomes an empty string.
            final int index = xml.lastIndexOf(">");
            xml = xml.substring(0, index + 1);
            members = parseMembers(xml);
        }
    }

    /**
     * Broad catch: any exception is logged, and the members collected so far are returned.
     */
    public final List<GroupMember> parseMembers(final String xml) {
        final List<GroupMember> members = new ArrayList<GroupMember>();
        StringReader stringReader = null;
        try {
            XmlPullParser parser = Xml.newPullParser();
            stringReader = new StringReader(xml);
            parser.setInput(stringReader);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_TAG:
                    if ("add_member_ack_notify".equals(parser.getName())) {
                        // Member elements copy groupId when they are reached, so they must come
                        // after this element; earlier ones get 0.
                        groupId = getLongAttribute(parser, "gid");
                        chatType = getIntAttribute(parser, "chat_type");
                        groupName = getAttributeIfNotEmpty(parser, "name");
                        isAutoName = getIntAttribute(parser, "is_auto_name");
                        inviterId = getLongAttribute(parser, "inviter");
                        inviterLid = getAttributeIfNotEmpty(parser, "inviter_lid");
                        managerId = getLongAttribute(parser, "manager");
                        managerLid = getAttributeIfNotEmpty(parser, "manager_lid");
                    }
                    if ("member".equals(parser.getName())) {
                        final GroupMember member = new GroupMember();
                        member.uid = groupId;
                        final long imid = getLongAttribute(parser, "imid");
                        member.chatId = imid;
                        if (!hasSelf && imid == AccountManager2.getInstance().getUserIdValue()) {
                            hasSelf = true;
                        }
                        member.nickname = getAttributeIfNotEmpty(parser, "lid");
                        member.avatar = getAttributeIfNotEmpty(parser, "lid");
                        member.joinTime = getLongAttribute(parser, "join_seq");
                        member.memberType = 0;
                        final int agree = getIntAttribute(parser, "agree");
                        // Members whose agree is not 1 are dropped, though hasSelf has already
                        // been set above.
                        if (1 == agree) {
                            members.add(member);
                        }
                    }
                    break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        } finally {
            StreamUtil.closeQuietly(stringReader);
        }
        return members;
    }

    public long getBaseMsgId() {
        return baseMsgId;
    }

    /**
     * @return the chatType
     */
    public int getChatType() {
        return chatType;
    }

    public int getMsgType() {
        return msgType;
    }

    /**
     * @return the groupId
     */
    public long getGroupId() {
        return groupId;
    }

    /**
     * @return the managerId
     */
    public long getManagerId() {
        return managerId;
    }

    /**
     * @return the managerLid
     */
    public String getManagerLid() {
        return managerLid;
    }

    /**
     * @return the members
     */
    public List<GroupMember> getMembers() {
        return members;
    }

    public int getQuiet() {
        return quiet;
    }

    /**
     * @return the hasSelf
     */
    public boolean hasSelf() {
        return hasSelf;
    }

}
