/*
 * Builds a group member-added notification from a base response: the constructor copies four
 * header values, trims the XML body after its final '>' and passes it to parseMembers.
 * parseMembers walks the XML with a pull parser. It fills the manager fields directly while
 * reading the add_member_notify element and collects one GroupMember per member element. It also
 * sets selfMember when a member's imid equals the current account's user id. The group id is held
 * in a local and written to the field only after parsing ends, so it is set even when parsing
 * stops early.
 */
package app.response;

import android.text.TextUtils;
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

public class GroupAddMemberNotifyResponse extends BaseResponse2 {
    
    public static final String                  TAG = "GroupAddMemberNotifyResponse";

    public final long                            baseMsgId;
    
    public final int                             waitAgree;
    
    public final int                             type;
    
    public final int                             quiet;

    public long								groupId;

    // add_member_notify->manager
    public long								managerId;
    
    // add_member_notify->manager_lid
    public String								managerLid;
    
    // member->imid
    public boolean selfMember;
    
    /**
     * Left null when the body is null or empty, because parseMembers only runs for a non-empty
     * body.
     */
    public List<GroupMember>                    members;
    
    public GroupAddMemberNotifyResponse(final BaseResponse2 response) {
        super(response);
        this.selfMember = false;
        this.xml = response.getXml();
        this.baseMsgId = response.getHeaderLong("s_basemsgid");
        this.waitAgree = response.getHeaderInt("wait_agree");
        this.type = response.getHeaderInt("type");
        this.quiet = response.getHeaderInt("quiet");
        if(!TextUtils.isEmpty(this.xml)) {
            // Cutting after the last '>' drops any characters that follow the closing tag, e.g.
            // "<a/>xy" becomes "<a/>"; a body with no '>' gives lastIndexOf -1 and becomes "".
            final String xml = this.xml.substring(0, this.xml.lastIndexOf(">") + 1);
            this.xml = xml;
            this.members = this.parseMembers(xml);
        }
    }
    
    /**
     * Besides returning a new list, this sets groupId, managerId, managerLid and selfMember, so
     * calling it again overwrites them, though selfMember can only turn true. On any failure the
     * loop stops, the error is logged and the members read so far are returned.
     */
    public final List<GroupMember> parseMembers(final String xml) {
        final List<GroupMember> members = new ArrayList<GroupMember>();
        StringReader sr = null;
        long groupId = 0;
        try {
            final XmlPullParser parser = Xml.newPullParser();
            sr = new StringReader(xml);
            parser.setInput(sr);
            int event = parser.getEventType();
            while(event != XmlPullParser.END_DOCUMENT) {
                switch(event) {
                    case XmlPullParser.START_TAG:
                        if("add_member_notify".equals(parser.getName())) {
                        	String gid = parser.getAttributeValue(null, "gid");
                        	if(StringCheckUtils.isNonBlankString(gid)){
                        		// A non-numeric gid, manager or imid throws NumberFormatException,
                        		// which the catch below turns into an early end of parsing.
                        		groupId = Long.parseLong(gid);
                        	}
                            String manager = getAttributeIfNotEmpty(parser, "manager");
                            if(StringCheckUtils.isNonBlankString(manager)) {
                            	managerId = Long.parseLong(manager);
                            }
                            // Assigned whenever a notify element is seen, so a later
                            // add_member_notify element replaces an earlier value.
                            managerLid = getAttributeIfNotEmpty(parser, "manager_lid");
                        }
                        if("member".equals(parser.getName())) {
                            GroupMember member = new GroupMember();
                            String imid = parser.getAttributeValue(null, "imid");
                            if(StringCheckUtils.isNonBlankString(imid)){
                            	member.chatId = Long.parseLong(imid);
                            	// Set by any member whose imid matches the current user; later
                            	// members do not clear it.
                            	selfMember = selfMember || (Long.parseLong(imid) == AccountManager2.getInstance()
										.getUserIdValue());
                            }
                            String lid = getAttributeIfNotEmpty(parser, "lid");
                            if(StringCheckUtils.isNotBlank(lid)) {
                                // The lid value serves as both nickname and avatar; when it is
                                // blank both keep GroupMember's defaults.
                                member.nickname = lid;
                                member.avatar = lid;
                            }
                            members.add(member);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // DO NOTHING
                        break;
                    case XmlPullParser.TEXT:
                        // DO NOTHING
                        break;
                    default:
                        break;
                }
                event = parser.next();
            }
        } catch(Exception e) {
            LogUtil.e(TAG, "", e);
        } finally {
            StreamUtil.closeQuietly(sr);
        }
        // Runs after the finally block, so groupId is 0 when no notify element carried a non-blank
        // gid.
        this.groupId = groupId;
        return members;
    }

    public long getBaseMsgId(){
        return baseMsgId;
    }

    public int getType() {
        return type;
    }

    public long getGroupId() {
        return groupId;
    }

    public long getManagerId() {
        return managerId;
    }

    public String getManagerLid() {
        return managerLid;
    }

    public List<GroupMember> getMembers() {
        return members;
    }

    public int getQuiet() {
        return quiet;
    }

    public int getWaitAgree() {
        return waitAgree;
    }

    public boolean isSelfMember() {
        return selfMember;
    }


}
