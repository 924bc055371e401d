/*
 * Turns a generic server response for an add-member notification into typed fields. The
 * constructor copies the base response, reads conference and session values from its params, and
 * calls parseMembers when a body is present. parseMembers walks the XML body with a pull parser
 * and builds a ConferenceMember for each inviter, member and peer element, copying the media type
 * from the params onto each one. When the body is null, members, peers and inviter all stay null.
 */
package app.multimedia;

import android.util.Xml;

import app.messaging.VoipFacade;
import com.baidu.hi.utils.StreamUtil;
import com.baidu.hi.voice.entities.ConferenceMember;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AddMemberNotify extends ServerResponse {

    public static final String TAG = "MultimediaAddMemberNotify";

    /**
     * Filled only by parseMembers, which replaces it with a new list on each call; it stays null
     * when the response has no body.
     */
    public List<ConferenceMember> members = null;

    public final long baseMsgId;
    public final long userId;
    public final int type;
    public final long itemId;
    public final long confId;

    public final String plat;
    public final String sessionId;

    public final int mediaType;

    public final String scene;

    public final int upgrade;
    public final String confName;
    public final String orderConf;
    // 是否加密
    public final boolean encrypted;

    // 邀请者信息
    public ConferenceMember inviter;
    // 参会人信息
    public List<ConferenceMember> peers;

    // 是否为会议
    public final int meeting;
    public final long adminId;
    // 在线人数-参会者
    public final int aliveNum;
    // 所有人数-参会者
    public final int allUserNum;

    public AddMemberNotify(ServerResponse base) {
        super(base.getService(), base.getFrom(), base.getTo(), base.getRequestId(), base.getCode(), base.getStatus(),
                base.getMessage(), base.getParams(), base.getBody());
        baseMsgId = getLongParam("s_basemsgid");
        userId = getLongParam("uid");
        type = getIntParam("type");
        itemId = getLongParam("id");

        confId = getLongParam("cid");
        plat = getStringParam("plat");
        sessionId = getStringParam("sid");
        // A missing scene param falls back to "default", the same scene AddMemberRequest sends
        // when no transfer is needed.
        scene = getStringParam("scene") == null ? "default" : getStringParam("scene");
        upgrade = getIntParam("upgrade");
        mediaType = getIntParam("media_type");
        confName = getStringParam("conf_name");
        // Unlike confName, a missing order_conf becomes an empty string rather than null.
        orderConf = getStringParamOr("order_conf", "");
        // Only the value 1 counts as encrypted; any other value, such as 0 or 2, gives false.
        encrypted = getIntParam("encrypt") == 1;
        meeting = getIntParam("meeting");
        adminId = getLongParam("admin");
        aliveNum = getIntParam("alive_num");
        allUserNum = getIntParam("all_user_num");
        // The params are read first because parseMembers copies plat and mediaType from these
        // fields onto the parsed members.
        if (getBody() != null) {
            parseMembers();
        }
    }

    /**
     * Both lists are reset before parsing, so repeated calls do not pile up entries. If the XML is
     * malformed, the error is logged and the lists keep whatever was added before the failure. The
     * reader is closed in the finally block either way.
     */
    public final void parseMembers() {
        members = new ArrayList<ConferenceMember>();
        peers = new ArrayList<ConferenceMember>();
        XmlPullParser parser = Xml.newPullParser();
        StringReader reader = new StringReader(getBody());

        try {
            parser.setInput(reader);
            int type = parser.getEventType();
            String name = null;

            ConferenceMember member = null;
            // Only START_TAG events are acted on; text, end tags and other events just advance the
            // parser.
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_TAG:
                        name = parser.getName();
                        // A later inviter element replaces an earlier one. The inviter takes its
                        // plat from the notification params rather than from an attribute, and it
                        // gets no state.
                        if ("inviter".equals(name)) {
                            inviter = new ConferenceMember();
                            inviter.imid = getAttrLong(parser, "imid");
                            inviter.lid = parser.getAttributeValue(null, "lid");
                            inviter.name = parser.getAttributeValue(null, "name");

                            // A missing phone_type attribute is stored as -1.
                            inviter.phoneType = getAttrIntOr(parser, "phone_type", -1);
                            inviter.phone = parser.getAttributeValue(null, "phone");
                            inviter.plat = plat;
                            inviter.setDisplayName(parser.getAttributeValue(null, "display_name"));
                            inviter.setRoomId(parser.getAttributeValue(null, "room_id"));
                            inviter.version = parser.getAttributeValue(null, "version");
                            inviter.mediaType = mediaType;
                        }
                        if ("member".equals(name)) {
                            member = new ConferenceMember();
                            member.imid = getAttrLong(parser, "imid");
                            member.lid = parser.getAttributeValue(null, "lid");
                            member.name = parser.getAttributeValue(null, "name");

                            member.setState(getAttrInt(parser, "state"));
                            member.phoneType = getAttrIntOr(parser, "phone_type", -1);
                            member.phone = parser.getAttributeValue(null, "phone");
                            member.version = parser.getAttributeValue(null, "version");
                            member.plat = parser.getAttributeValue(null, "plat");
                            member.setDisplayName(parser.getAttributeValue(null, "display_name"));
                            member.setRoomId(parser.getAttributeValue(null, "room_id"));
                            member.mediaType = mediaType;

                            // Every member element is added, whatever its imid.
                            members.add(member);
                        }
                        if ("peer".equals(name)) {
                            member = new ConferenceMember();
                            member.imid = getAttrLong(parser, "imid");
                            member.lid = parser.getAttributeValue(null, "lid");
                            member.name = parser.getAttributeValue(null, "name");

                            member.setState(getAttrInt(parser, "state"));
                            member.plat = parser.getAttributeValue(null, "plat");
                            member.setDisplayName(parser.getAttributeValue(null, "display_name"));
                            member.setRoomId(parser.getAttributeValue(null, "room_id"));
                            member.phoneType = getAttrIntOr(parser, "phone_type", -1);
                            member.phone = parser.getAttributeValue(null, "phone");
                            member.version = parser.getAttributeValue(null, "version");

                            // 不包含邀请者本人
                            if (member.imid != inviter.imid) {
                                peers.add(member);
                            }
                            // Setting mediaType after the add still affects the listed entry,
                            // because the list holds this same object.
                            member.mediaType = mediaType;
                        }
                        break;
                }
                type = parser.next();
            }

        } catch (XmlPullParserException | IOException e) {
            VoipFacade.logCallError(TAG, "", e);
        } finally {
            StreamUtil.closeQuietly(reader);
        }
    }
}
