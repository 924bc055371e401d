/*
 * Parses an id_alloc reply. The constructor copies the base response and, when a body exists,
 * calls parseIds. parseIds walks the XML and maps each phone element's value attribute to a
 * UserInfo2 holding its id, name, flag and whole_value. idMap stays null when there is no body or
 * the status is not 200.
 */
package app.multimedia;

import android.util.Xml;

import app.messaging.VoipFacade;
import app.meeting.state2.UserInfo2;
import com.baidu.hi.utils.StreamUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class IdAllocResponse extends ServerResponse {

    public static final String TAG = "MultimediaIdAllocResponse";

    public Map<String, UserInfo2> idMap;

    public IdAllocResponse(ServerResponse base) {
        super(base.getService(), base.getFrom(), base.getTo(), base.getRequestId(), base.getCode(), base.getStatus(),
                base.getMessage(), base.getParams(), base.getBody());

        if (getBody() != null) {
            parseIds();
        }
    }

    public final void parseIds() {
        if (getStatus() != 200) {
            return;
        }

        // Created only after the status check, so callers must handle a null idMap.
        idMap = new HashMap<String, UserInfo2>();

        XmlPullParser parser = Xml.newPullParser();
        StringReader reader = new StringReader(getBody());

        try {
            parser.setInput(reader);
            int type = parser.getEventType();
            String name = null;
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_TAG:

                        name = parser.getName();
                        if ("phone".equals(name)) {
                            UserInfo2 entity = new UserInfo2();
                            // The value attribute is the map key; a later phone with the same
                            // value replaces the earlier entry.
                            String value = getAttr(parser, "value");
                            // id must be a decimal long. Otherwise Long.parseLong throws
                            // NumberFormatException, which the catch below does not cover.
                            entity.setUid(Long.parseLong(getAttr(parser, "id")));
                            entity.setName(getAttr(parser, "name"));
                            entity.setFlag(getAttrInt(parser, "flag"));
                            entity.setTag(getAttr(parser, "whole_value"));
                            idMap.put(value, entity);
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
