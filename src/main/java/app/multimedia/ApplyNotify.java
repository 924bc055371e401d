/*
 * Wraps a ServerResponse as an apply notification. The constructor copies the envelope and reads
 * action, scene, scene_info, cid, uid and plat. When the body is non-empty, it parses each member
 * element into a ConferenceMember holding only imid, lid and name. members is null for a null or
 * empty body, and an empty list when the body has no member elements.
 */
package app.multimedia;

import android.text.TextUtils;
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

public class ApplyNotify extends ServerResponse {

    public final String action;
    public final String scene;
    public final String sceneInfo;
    public final long conferenceId;
    public final long uid;
    public final String plat;

    public List<ConferenceMember> members;

    public ApplyNotify(ServerResponse response) {
        super(response.getService(), response.getFrom(),
                response.getTo(), response.getRequestId(), response.getCode(),
                response.getStatus(), response.getMessage(), response.getParams(),
                response.getBody());
        action = getStringParam("action");
        scene = getStringParam("scene");
        sceneInfo = getStringParam("scene_info");
        // A missing or non-numeric cid or uid reads as 0.
        conferenceId = getLongParam("cid");
        uid = getLongParam("uid");
        plat = getStringParam("plat");
        if (!TextUtils.isEmpty(getBody())) {
            parseMembers();
        }
    }

    public final void parseMembers() {
        // A fresh list is made on each call, so parsing again replaces earlier results instead of
        // appending to them.
        members = new ArrayList<>();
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
                        // imid falls back to 0 when it is absent or not a number; lid and name
                        // stay null when absent.
                        member.imid = getAttrLong(xmlPullParser, "imid");
                        member.linkId = xmlPullParser.getAttributeValue(null, "lid");
                        member.nickname = xmlPullParser.getAttributeValue(null, "name");
                        members.add(member);
                    }
                }
                eventType = xmlPullParser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            // Malformed XML is logged and swallowed, and members keeps the entries read before the
            // error.
            VoipFacade.logCallError("MultimediaApplyNotify", "", e);
        } finally {
            StreamUtil.closeQuietly(reader);
        }
    }
}
