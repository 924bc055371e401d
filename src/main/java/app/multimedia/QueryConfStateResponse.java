/*
 * Parses the reply to a conference-state query. After taking over the base response it reads uid
 * when the status is 200 and, when a body is present, parseConferences turns each conf element
 * into a Conference added to conferences. The list is created with the object, so it is empty,
 * never null, when the status is not 200, the body is absent or no conf element appears.
 */
package app.multimedia;

import android.util.Xml;

import app.messaging.VoipFacade;
import com.baidu.hi.utils.StreamUtil;
import com.baidu.hi.voice.entities.Conference;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class QueryConfStateResponse extends ServerResponse {

    public static final String TAG = "MultimediaQueryConfStateResponse";

    public long uid;
    public final List<Conference> conferences = new ArrayList<>();

    public QueryConfStateResponse(ServerResponse base) {
        super(
                base.getService(),
                base.getFrom(),
                base.getTo(),
                base.getRequestId(),
                base.getCode(),
                base.getStatus(),
                base.getMessage(),
                base.getParams(),
                base.getBody()
        );
        if (getStatus() == 200) {
            uid = getLongParam("uid");
        }
        if (getBody() != null) {
            parseConferences();
        }
    }

    public final void parseConferences() {
        // The status check is repeated here, so a body on a non-200 reply is ignored even when
        // this method is called directly.
        if (getStatus() == 200) {
            XmlPullParser parser = Xml.newPullParser();
            StringReader reader = new StringReader(getBody());
            try {
                parser.setInput(reader);
                int event = parser.getEventType();
                while (event != XmlPullParser.END_DOCUMENT) {
                    // tagName is reset for every event and set only on start tags.
                    String tagName = null;
                    switch (event) {
                        case XmlPullParser.START_TAG:
                            tagName = parser.getName();
                            // conf elements are matched at any depth; other tags, text and end
                            // tags are skipped.
                            if ("conf".equals(tagName)) {
                                Conference conference = new Conference();
                                // Attributes are copied as cid to id, sid to password, upgrade to
                                // level, status to meetingStatus and media_type to type.
                                conference.id = getAttrLong(parser, "cid");
                                conference.password = getAttr(parser, "sid");
                                conference.level = getAttrInt(parser, "upgrade");
                                conference.meetingStatus = getAttrInt(parser, "status");
                                conference.type = getAttrInt(parser, "media_type");
                                conferences.add(conference);
                            }
                            break;
                        default:
                            break;
                    }
                    event = parser.next();
                }
            } catch (XmlPullParserException | IOException e) {
                // A parse error is logged, and conferences read before it stay in the list.
                VoipFacade.logCallError(TAG, "", e);
            } finally {
                StreamUtil.closeQuietly(reader);
            }
        }
    }

}
