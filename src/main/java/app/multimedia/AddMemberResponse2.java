/*
 * Turns a generic ServerResponse into the result of a member-invite request. The constructor
 * copies the envelope and reads the scene, type and media parameters. When a body exists,
 * parseMembers walks its XML and builds one ConferenceMember per member element. Each member takes
 * the response-wide media_type as its identity type. members stays null unless a body is present
 * and the status is one of the accepted codes.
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

/**
 * 会议邀请 协议
 */
public class AddMemberResponse2 extends ServerResponse {

    /**
     * Tag passed to the error log when member parsing fails.
     */
    public static final String MESSAGE_NAME = "MultiMediaAddMemberResponse";

    public final String scene;
    public final int sceneInfo;
    public final int type;
    public final int upgrade;
    public final int mediaType;
    public final String pstnCallerNum;

    /**
     * Null when there is no body or the status is not accepted; otherwise a list, which is partial
     * if parsing stopped on an error.
     */
    public List<ConferenceMember> members = null;

    public AddMemberResponse2(ServerResponse response) {
        super(response.getService(), response.getFrom(),
                response.getTo(), response.getRequestId(), response.getCode(),
                response.getStatus(), response.getMessage(), response.getParams(),
                response.getBody());
        String scene = getStringParam("scene");
        // A missing scene becomes the literal "default", while an empty string is kept as is.
        this.scene = scene == null ? "default" : scene;
        sceneInfo = getIntParamOr("scene_info", 0);
        type = getIntParam("type");
        upgrade = getIntParam("upgrade");
        mediaType = getIntParam("media_type");
        pstnCallerNum = getStringParam("pstn_caller_num");
        // Only a null body skips parsing; an empty string still enters parseMembers.
        if (getBody() != null) {
            parseMembers();
        }
    }

    public final void parseMembers() {
        // Only statuses 200, 281 and 467 are parsed. Any other status returns before the list is
        // created, leaving members null.
        if (getStatus() != 200
                && getStatus() != 281
                && getStatus() != 467) {
            return;
        }
        members = new ArrayList<ConferenceMember>();
        XmlPullParser xmlPullParser = Xml.newPullParser();
        StringReader reader = new StringReader(getBody());
        try {
            xmlPullParser.setInput(reader);
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String name = xmlPullParser.getName();
                    if ("member".equals(name)) {
                        ConferenceMember member = new ConferenceMember();
                        member.imid = getAttrLong(xmlPullParser, "imid");
                        member.clientVersion = xmlPullParser.getAttributeValue(null, "version");
                        member.phoneKey = xmlPullParser.getAttributeValue(null, "phone");
                        // A missing or non-numeric phone_type yields -1 rather than 0, and a
                        // missing state gives setRole the value 0.
                        member.versionState = getAttrIntOr(xmlPullParser, "phone_type", -1);
                        member.setRole(getAttrInt(xmlPullParser, "state"));
                        // Comes from the response-level media_type param, so every member in one
                        // response shares the same identity type.
                        member.identityType = mediaType;
                        member.terminalType = xmlPullParser.getAttributeValue(null, "plat");
                        member.setDisplayName(xmlPullParser.getAttributeValue(null, "display_name"));
                        member.setMeetingId(xmlPullParser.getAttributeValue(null, "room_id"));
                        members.add(member);
                    }
                }
                eventType = xmlPullParser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            // Parse errors are logged, not thrown, so members keeps the entries added before the
            // failure.
            VoipFacade.logCallError(MESSAGE_NAME, "", e);
        } finally {
            // Runs after both normal and failed parses, so the reader is closed either way.
            StreamUtil.closeQuietly(reader);
        }
    }

    public List<ConferenceMember> getMembers() {
        return members;
    }
}
