/*
 * Turns a generic server response into a notification of a created call or conference. The
 * constructor copies the response into the base class and reads its params into final fields,
 * using defaults for some absent ones. When a body is present, parseXml reads the inviter and each
 * member from the XML. members stays null without a body. With a body, it becomes a list even if
 * no member element appears.
 */
package app.multimedia;

import android.util.Xml;

import com.baidu.hi.utils.StreamUtil;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.voice.entities.ConferenceMember;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.messaging.VoipFacade;

public class CreateConferenceNotify extends ServerResponse {
    public static final String NOTIFY_NAME = "MultimediaCreateConferenceNotify";

    public final long baseMsgId;
    public final long userId;
    public final int type;
    public final long conferenceId;
    public List<ConferenceMember> members = null;
    public final String sid;
    public final long cid;
    public final int ring;
    public final String platform;
    public final int callType;
    public final int upgrade;
    public final int mediaType;
    public final int mediaDirection;
    public ConferenceMember inviter;
    public final String confName;
    public final String orderConf;
    public final boolean encrypt;
    public final int meeting;
    public final int recording;
    public final String roomTag;

    public CreateConferenceNotify(final ServerResponse response) {
        super(response.getService(), response.getFrom(), response.getTo(), response.getRequestId(),
                response.getCode(), response.getStatus(), response.getMessage(), response.getParams(), response.getBody());
        this.baseMsgId = getLongParam("s_basemsgid");
        this.userId = getLongParam("uid");
        this.type = getIntParam("type");
        this.conferenceId = getLongParam("id");
        // Absent params fall back as follows: sid, conf_name, order_conf and room_tag to an empty
        // string, call_type to -1 and recording to 0. The other params use the base getters with
        // no explicit fallback.
        this.sid = getStringParamOr("sid", "");
        this.cid = getLongParam("cid");
        this.ring = getIntParam("ring");
        this.platform = getStringParam("plat");
        this.callType = getIntParamOr("call_type", -1);
        this.upgrade = getIntParam("upgrade");
        this.mediaType = getIntParam("media_type");
        this.mediaDirection = getIntParam("media_dire");
        confName = getStringParamOr("conf_name", "");
        orderConf = getStringParamOr("order_conf", "");
        // encrypt is true only when the encrypt param equals 1. Any other value gives false.
        encrypt = getIntParam("encrypt") == 1;
        meeting = getIntParam("meeting");
        recording = getIntParamOr("recording", 0);
        roomTag = getStringParamOr("room_tag", "");

        if (getBody() != null) {
            parseXml();
        }
    }

    public String getRoomTag() {
        return roomTag;
    }

    public final void parseXml() {
        final XmlPullParser parser;
        parser = Xml.newPullParser();

        StringReader input = new StringReader(getBody());

        // The list is replaced on every call, so calling parseXml again rebuilds members rather
        // than appending to them. Only start tags named inviter or member are acted on.
        members = new ArrayList<>();

        try {
            parser.setInput(input);
            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // Each inviter tag overwrites the field, so if several appear, the last
                        // one wins.
                        if ("inviter".equals(parser.getName())) {
                            inviter = new ConferenceMember();
                            inviter.imid = getAttrLong(parser, "imid");
                            inviter.linkId = parser.getAttributeValue(null, "lid");
                            inviter.nickname = parser.getAttributeValue(null, "name");
                            int versionState = getAttrIntOr(parser, "phone_type", -1);
                            inviter.versionState = versionState;
                            inviter.phoneKey = parser.getAttributeValue(null, "phone");
                            // The inviter's terminal type comes from the plat request param, not
                            // from an XML attribute. Its deviceType and identityType copy the
                            // request's media direction and media type.
                            inviter.terminalType = platform;
                            inviter.setDisplayName(parser.getAttributeValue(null, "display_name"));
                            inviter.setMeetingId(parser.getAttributeValue(null, "room_id"));
                            inviter.clientVersion = parser.getAttributeValue(null, "version");

                            inviter.shareState = getAttrInt(parser, "admin");

                            inviter.deviceType = mediaDirection;
                            inviter.identityType = mediaType;

                        }
                        if ("member".equals(parser.getName())) {
                            ConferenceMember member = new ConferenceMember();
                            member.imid = getAttrLong(parser, "imid");
                            member.linkId = parser.getAttributeValue(null, "lid");
                            member.nickname = parser.getAttributeValue(null, "name");
                            member.setRole(getAttrInt(parser, "state"));
                            member.clientVersion = parser.getAttributeValue(null, "version");
                            member.terminalType = parser.getAttributeValue(null, "plat");
                            member.setDisplayName(parser.getAttributeValue(null, "display_name"));
                            member.setMeetingId(parser.getAttributeValue(null, "room_id"));
                            final String phoneType = parser.getAttributeValue(null, "phone_type");
                            int versionState;
                            // phone_type and phone are stored only when
                            // StringCheckUtils.isAllDigits accepts phone_type. Otherwise
                            // versionState and phoneKey keep the values of a new ConferenceMember.
                            if (StringCheckUtils.isAllDigits(phoneType)) {
                                versionState = Integer.parseInt(phoneType);
                                member.versionState = versionState;
                                member.phoneKey = parser.getAttributeValue(null, "phone");
                            }
                            member.identityType = mediaType;

                            members.add(member);
                        }
                        break;
                }

                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            // A parse or read error is logged and ends the walk. Members parsed before the error
            // stay in the list.
            VoipFacade.logCallError(NOTIFY_NAME, "", e);
        } finally {
            // The reader is closed whether parsing ends normally or by an exception.
            StreamUtil.closeQuietly(input);
        }
    }

}
