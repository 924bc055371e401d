/*
 * Turns a group join-acknowledge notification into fields. The constructor reads type, quiet and
 * the base message id from headers, trims the body after its final '>' and calls parseJoinAck.
 * parseJoinAck copies the attributes of each join_ack_notify element into the public fields; all
 * fields keep their defaults when the body has no such element.
 */
package app.response;

import android.text.TextUtils;
import android.util.Xml;

import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

public class GroupSysMsgJoinAckNotifyResponse extends BaseResponse2 {
    
    public static final String TAG = "GroupSysMsgJoinAckNotifyResponse";
    
    public final int           type;
    
    public final int           quiet;
    
    public final long          baseMsgId;

    /**
     * -1 marks the value as unset before parsing; parsing also passes -1 as the fallback to
     * getIntAttributeOr.
     */
    public int  			innerGroup = -1;
    
    public long 			groupId;
    public int 			chatType;
    public String			groupName;
    public Long			applicantUid;
    public String			lid;
    public long 			managerId;
    public String			managerLid;
    public int 			agree;
    
    public GroupSysMsgJoinAckNotifyResponse(final BaseResponse2 response) {
        super(response);
        this.xml = response.getXml();
        this.type = response.getHeaderInt("type");
        this.quiet = response.getHeaderInt("quiet");
        this.baseMsgId = response.getHeaderLong("s_basemsgid");
        if(!TextUtils.isEmpty(xml)) {
            // Drops characters after the last '>'; a body with no '>' becomes "" and is still
            // handed to the parser.
            xml = xml.substring(0, xml.lastIndexOf(">") + 1);
            parseJoinAck(xml);
        }
    }
    
    public final void parseJoinAck(String xml) {
        StringReader sr = null;
        String name = null;
        try {
            XmlPullParser parser = Xml.newPullParser();
            // Logs the whole trimmed body at info level on every parse.
            LogUtil.i(TAG, xml);
            sr = new StringReader(xml);
            parser.setInput(sr);
            int event = parser.getEventType();
            
            while(event != XmlPullParser.END_DOCUMENT) {
                switch(event) {
                    case XmlPullParser.START_TAG:
                        name = parser.getName();
						// Every join_ack_notify element overwrites all nine fields, so the last
						// one in the body wins.
						if ("join_ack_notify".equals(name)) {
							this.groupId = BaseResponse2.getLongAttribute(parser,
									"gid");
							this.chatType = BaseResponse2.getIntAttribute(parser,
									"chat_type");
							this.groupName = getAttributeIfNotEmpty(parser,
									"name");
							this.applicantUid = BaseResponse2
									.getLongAttribute(parser, "applicant");
							this.lid = getAttributeIfNotEmpty(parser,
									"lid");
							this.managerId = BaseResponse2.getLongAttribute(parser,
									"manager");
							this.managerLid = getAttributeIfNotEmpty(parser,
									"manager_lid");
							this.agree = BaseResponse2.getIntAttribute(parser,
									"agree");
							this.innerGroup = BaseResponse2.getIntAttributeOr(parser,
									"inner_group", -1);
						}
                        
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
    }
}
