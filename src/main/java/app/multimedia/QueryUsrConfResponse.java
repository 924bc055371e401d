/*
 * Parses the reply to a conference query into a list of Conference objects. The constructor copies
 * the generic response into the base class, starts with an empty list and inConf false, and parses
 * the XML body only when one is present and the status is 200. Each conf element starts a
 * Conference, and its peer and self children fill its host, self and member list. The closing conf
 * tag adds it to the list. inConf is true while the parser is between a conf start tag and its end
 * tag.
 */
package app.multimedia;

import android.util.Xml;

import com.baidu.hi.utils.StreamUtil;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.Conference;
import com.baidu.hi.voice.entities.ConferenceMember;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.messaging.VoipFacade;

public class QueryUsrConfResponse extends ServerResponse {
    public static final String RESPONSE_NAME = "MultimediaQueryUsrConfResponse";

    /**
     * Stays empty, never null, when the body is missing, the status is not 200, or no conf element
     * closes.
     */
    public final List<Conference> conferences;
    public boolean inConf;

    public QueryUsrConfResponse(final ServerResponse response) {
        super(response.getService(), response.getFrom(), response.getTo(), response.getRequestId(),
                response.getCode(), response.getStatus(), response.getMessage(), response.getParams(), response.getBody());

        conferences = new ArrayList<>();
        inConf = false;

        if (getBody() != null) {
            parseXml();
        }
    }

    public final void parseXml() {
        final int state = getStatus();
        // Any status other than 200 leaves conferences empty without reading the body.
        if (state != 200) {
            return;
        }

        Conference conference = null;

        final XmlPullParser parser = Xml.newPullParser();

        final StringReader input = new StringReader(getBody());

        try {
            parser.setInput(input);
            int eventType = parser.getEventType();

            // creatorId and members carry over from a conf element to its children, and both are
            // replaced when the next conf starts.
            long creatorId = 0;
            List<ConferenceMember> members = new ArrayList<>();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("conf".equals(parser.getName())) {
                            inConf = true;

                            conference = new Conference();
                            // Attributes are mapped onto Conference fields by this fixed table
                            // rather than by matching names. sid goes to password, creator to
                            // host, scene and scene_info to ownerName and ownerNick, and admin and
                            // live_admin to joinTime and leaveTime. lock_conf goes to audioType,
                            // meeting to locked, encrypt to recording, alive_num to pstnCount and
                            // all_user_num to liveState. Code that reads a Conference from this
                            // response must use the same mapping.
                            conference.password = getAttr(parser, "sid");
                            conference.conferenceId = getAttrLong(parser, "cid");
                            conference.callType = Call.CallType.fromCode(getAttrInt(parser, "type"));
                            conference.ownerId = getAttrLong(parser, "id");

                            creatorId = getAttrLong(parser, "creator");
                            // The host starts as a bare member built from the creator id. It is
                            // replaced if a peer or self element with that id follows.
                            conference.host = new ConferenceMember(creatorId);
                            conference.level = getAttrInt(parser, "upgrade");
                            conference.meetingStatus = getAttrInt(parser, "status");
                            conference.type = getAttrInt(parser, "media_type");
                            conference.alias = getAttr(parser, "conf_name");
                            // A missing meeting attribute gives locked the value 0.
                            conference.locked = getAttrIntOr(parser, "meeting", 0);
                            conference.ownerName = getAttr(parser, "scene");
                            conference.ownerNick = getAttr(parser, "scene_info");
                            conference.joinTime = getAttrLong(parser, "admin");
                            conference.leaveTime = getAttrLong(parser, "live_admin");
                            conference.audioType = getAttrInt(parser, "lock_conf");
                            final String orderConf = getAttr(parser, "order_conf");
                            // displayName is set only when order_conf is non-blank. Otherwise it
                            // keeps the value of a new Conference.
                            if (StringCheckUtils.isNonBlankString(orderConf)) {
                                conference.displayName = getAttr(parser, "order_conf");
                            }
                            // recording is true only when the encrypt attribute equals 1.
                            conference.recording = getAttrInt(parser, "encrypt") == 1;
                            conference.pstnCount = getAttrInt(parser, "alive_num");
                            conference.startTime = getAttrLong(parser, "begin_time");
                            conference.liveState = getAttrInt(parser, "all_user_num");

                            // A fresh list for each conf keeps the members of one conference out
                            // of another's list.
                            members = new ArrayList<>();
                            conference.members = members;
                        } else if (inConf && "peer".equals(parser.getName())) {
                            final ConferenceMember member = new ConferenceMember();
                            member.terminalType = getAttr(parser, "plat");
                            member.imid = getAttrLong(parser, "id");
                            member.linkId = getAttr(parser, "lid");
                            member.nickname = getAttr(parser, "name");
                            member.setCallState(getAttrInt(parser, "status"));
                            member.versionState = getAttrInt(parser, "phone_type");
                            member.phoneKey = getAttr(parser, "phone");
                            member.clientVersion = getAttr(parser, "version");
                            member.setMeetingId(getAttr(parser, "room_id"));

                            // Each member takes the conference's media type as its identityType.
                            if (conference != null) {
                                member.identityType = conference.type;
                            }

                            // A peer whose id equals the creator id becomes the host and is not
                            // added to members. For example, with creator=42, peers 42 and 7 give
                            // host 42 and members [7].
                            if (member.imid == creatorId && conference != null) {
                                conference.host = member;
                            } else {
                                members.add(member);
                            }
                        } else if (inConf && "self".equals(parser.getName())) {
                            final ConferenceMember member = new ConferenceMember();
                            member.imid = getAttrLong(parser, "id");
                            member.terminalType = getAttr(parser, "plat");
                            member.setCallState(getAttrInt(parser, "status"));

                            if (conference != null) {
                                member.identityType = conference.type;
                                conference.self = member;
                            }

                            // The self member is also stored as conference.self above. By the same
                            // creator-id test it then becomes the host or joins members, so the
                            // same object can appear in two places.
                            if (member.imid == creatorId && conference != null) {
                                conference.host = member;
                            } else {
                                members.add(member);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("conf".equals(parser.getName())) {
                            inConf = false;

                            // Only a closing conf tag adds the conference, so a conference whose
                            // end tag is never reached is not added.
                            conferences.add(conference);
                        }
                        break;
                    default:
                        break;
                }

                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            // A parse or read error is logged, and conferences keeps the entries that closed
            // before it.
            VoipFacade.logCallError(RESPONSE_NAME, "", e);
        } finally {
            StreamUtil.closeQuietly(input);
        }
    }
}
