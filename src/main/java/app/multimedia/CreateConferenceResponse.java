/*
 * Turns a generic ServerResponse into the answer to a create request. Its fields copy typed values
 * out of the params. The constructor then reads each member element of the XML body into a
 * ConferenceMember that holds only its imid. Callers wrap an already parsed base response and read
 * the public fields or getMembers.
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
 * Answer to create: the new conference's ids and settings in the params, and for a failed or
 * pending create the members concerned in the body ({@code <member imid=".."/>}).
 */
public class CreateConferenceResponse extends ServerResponse {
    public static final String TAG = "MultimediaCreateResponse";

    /**
     * These initializers run after the super constructor has stored the base's params, so they
     * read the copied values; sid and pstnCallerNum fall back to the empty string when absent.
     */
    public final int type = getIntParam("type");
    public final long cid = getLongParam("cid");
    public final String sid = getStringParamOr("sid", "");
    public final int ring = getIntParam("ring");
    public final int upgrade = getIntParam("upgrade");
    public final int mediaType = getIntParam("media_type");
    /**
     * Only the value 1 counts as encrypted; any other value gives false.
     */
    public final boolean encrypted = getIntParam("encrypt") == 1;
    public final int recording = getIntParam("recording");
    public final String pstnCallerNum = getStringParamOr("pstn_caller_num", "");
    public final int relayId = getIntParam("relay_id");

    public final List<ConferenceMember> members = new ArrayList<>();

    public CreateConferenceResponse(ServerResponse base) {
        super(base.getService(), base.getFrom(), base.getTo(), base.getRequestId(), base.getCode(),
                base.getStatus(), base.getMessage(), base.getParams(), base.getBody());
        // A null body is skipped, because new StringReader(null) would throw, and members then
        // stays empty.
        if (getBody() != null) {
            parseMembers();
        }
    }

    public final void parseMembers() {
        XmlPullParser parser = Xml.newPullParser();
        StringReader reader = new StringReader(getBody());
        try {
            parser.setInput(reader);
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                // Only member start tags are read, at any depth; other elements and text are
                // passed over.
                if (event == XmlPullParser.START_TAG && "member".equals(parser.getName())) {
                    ConferenceMember member = new ConferenceMember();
                    member.imid = getAttrLong(parser, "imid");
                    members.add(member);
                }
                event = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            // On a malformed body the error is logged, and the members read before it stay in the
            // list.
            VoipFacade.logCallError(TAG, "", e);
        } finally {
            StreamUtil.closeQuietly(reader);
        }
    }

    public List<ConferenceMember> getMembers() {
        return members;
    }
}
