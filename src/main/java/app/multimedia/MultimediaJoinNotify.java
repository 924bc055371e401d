/*
 * Turns a ServerResponse into a notice that someone joined a conference. The constructor copies
 * the envelope, reads the id, scene, media, meeting and count params, and then parses the body for
 * member elements. Each member element builds a fresh ConferenceMember that overwrites the member
 * field, so only the last one in the body is kept. Several member fields come from the response
 * params rather than the element: device type from media_dire, identity type from media_type,
 * terminal type from plat, and presenter from role.
 */
package app.multimedia;

import android.util.Xml;

import app.messaging.VoipFacade;

import com.baidu.hi.utils.StreamUtil;
import com.baidu.hi.voice.entities.ConferenceMember;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 会议中成员加入协议
 */
public class MultimediaJoinNotify extends ServerResponse {

    public static final String MESSAGE_NAME = "MultimediaJoinNotify";


    public final long baseMsgId;
    public final long uid;
    public final int type;
    public final long messageId;
    public final long conferenceId;
    public final String plat;
    public final String scene;
    public final int mediaType;
    public final int mediaDirection;
    public final String confName;
    public final int meetingFlag;
    public final int totalNum;
    public final int statusSeq;
    public final String role;
    public final int allUserNum;
    public final int aliveNum;

    public ConferenceMember member;

    public MultimediaJoinNotify(ServerResponse response) {
        super(response.getService(), response.getFrom(),
                response.getTo(), response.getRequestId(), response.getCode(),
                response.getStatus(), response.getMessage(), response.getParams(),
                response.getBody());
        baseMsgId = getLongParam("s_basemsgid");
        uid = getLongParam("uid");
        type = getIntParam("type");
        messageId = getLongParam("id");
        conferenceId = getLongParam("cid");
        plat = getStringParam("plat");
        String scene = getStringParam("scene");
        // A missing scene becomes "default".
        this.scene = scene == null ? "default" : scene;
        mediaType = getIntParam("media_type");
        mediaDirection = getIntParam("media_dire");
        confName = getStringParam("conf_name");
        meetingFlag = getIntParam("meeting");
        totalNum = getIntParam("total_num");
        statusSeq = getIntParam("status_seq");
        role = getStringParam("role");
        allUserNum = getIntParam("all_user_num");
        aliveNum = getIntParam("alive_num");

        // A null body skips parsing and leaves member null; an empty body is still parsed.
        if (getBody() != null) {
            parseMembers();
        }
    }

    public final void parseMembers() {
        XmlPullParser xmlPullParser = Xml.newPullParser();
        StringReader reader = new StringReader(getBody());
        try {
            xmlPullParser.setInput(reader);
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String name = xmlPullParser.getName();
                    if ("member".equals(name)) {
                        // Replaces any member built from an earlier element in the same body.
                        member = new ConferenceMember();
                        member.imid = getAttrLong(xmlPullParser, "imid");
                        member.linkId = getAttr(xmlPullParser, "lid");
                        member.nickname = getAttr(xmlPullParser, "name");
                        // phone_type defaults to -1 and anonymous to 0 when absent or non-numeric;
                        // person_type and join_order default to 0.
                        member.versionState = getAttrIntOr(xmlPullParser, "phone_type", -1);
                        member.phoneKey = getAttr(xmlPullParser, "phone");
                        member.clientVersion = getAttr(xmlPullParser, "version");
                        member.anonymousState = getAttrIntOr(xmlPullParser, "anonymous", 0);
                        member.setMeetingId(getAttr(xmlPullParser, "room_id"));
                        member.setDisplayName(getAttr(xmlPullParser, "display_name"));
                        // These values are copied from the response params, so any member element
                        // in this body gets the same ones.
                        member.deviceType = mediaDirection;
                        member.identityType = mediaType;
                        member.terminalType = plat;
                        member.interviewMode = getAttrInt(xmlPullParser, "person_type");
                        member.interviewCount = getAttrInt(xmlPullParser, "join_order");
                        member.setEncodedName(getAttr(xmlPullParser, "cname"));
                        // True only when the role param is exactly co_admin; a null role gives
                        // false.
                        member.presenter = "co_admin".equals(role);
                    }
                }
                eventType = xmlPullParser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            // Errors are logged, not thrown, and member keeps the last element read before the
            // failure, or null if none was read.
            VoipFacade.logCallError(MESSAGE_NAME, "", e);
        } finally {
            StreamUtil.closeQuietly(reader);
        }
    }
}
