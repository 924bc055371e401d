/*
 * Parses the response to an add-member request: headers give the Chinese and English error
 * messages, and the XML body gives the group id and the added members. parseMembers reads elements
 * in document order, so each member takes the group id seen up to that point.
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

public class GroupAddMemberResponse extends BaseResponse2 {
    
    public final static String TAG = "GroupAddMemberResponse";
    
    public final String error_msg;
    
    public final String error_msg_en;
    
    public long groupId;
    
    /**
     * Always non-null; stays empty when the body is null or has no member elements.
     */
    public final List<GroupMember> members;
    
    public GroupAddMemberResponse(BaseResponse2 response) {
        super(response);
        this.members = new ArrayList<GroupMember>();
        this.error_msg = response.getHeaderString("error_msg");
        this.error_msg_en = response.getHeaderString("error_msg_en");
        this.xml = response.getXml();
        if(this.xml != null) {
            parseMembers();
        }
    }
    
    public final void parseMembers() {
        XmlPullParser parser = Xml.newPullParser();
        StringReader sr = new StringReader(xml);
        try {
            parser.setInput(sr);
            int event = parser.getEventType();
            while(event != XmlPullParser.END_DOCUMENT) {
                switch(event) {
                    case XmlPullParser.START_TAG:
                        if("add_member".equals(parser.getName())) {
                            this.groupId = BaseResponse2.getLongAttribute(parser, "gid");
                        }
                        if("member".equals(parser.getName())) {
                            GroupMember member = new GroupMember();
                            // Copies the groupId read so far, so a member element that comes
                            // before any add_member element gets 0.
                            member.uid = groupId;
                            member.chatId = BaseResponse2.getLongAttribute(parser, "imid");
                            member.avatar = getAttributeIfNotEmpty(parser, "lid");
                            members.add(member);
                        }
                        break;
                    default:
                        break;
                }
                event = parser.next();
            }
        } catch(XmlPullParserException | IOException e) {
            LogUtil.e(TAG, "", e);
        } finally {
            StreamUtil.closeQuietly(sr);
        }
    }
    
}
