/*
 * Builds the add_member request. Each constructor stores its arguments, then fillParams copies the
 * scalar fields into request params, and buildBody serializes the member list as XML for the body.
 * Both calls read the fields, so they run only after every field is assigned. The static key and
 * command-name helpers give the names used for this request and its _notify counterpart.
 */
package app.multimedia;

import android.util.Xml;

import app.messaging.VoipFacade;
import com.baidu.hi.voice.entities.ConferenceMember;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

public class AddMemberRequest extends MultimediaRequest {

    public static final String TAG = "MultimediaAddMemberRequest";

    public static final String COMMAND_NAME = "add_member";

    public final int type;
    public final long id;
    public final long cid;
    public final String sessionId;
    public final String scene;
    public final int mediaType;

    public final List<ConferenceMember> members;

    public AddMemberRequest(int type, int mediaType, long id, long cid, String sessionId, List<ConferenceMember> members, boolean needRecreate) {
        super(COMMAND_NAME);

        this.type = type;
        this.id = id;
        this.cid = cid;
        this.sessionId = sessionId;
        // needRecreate selects the "transfer" scene; otherwise "default" is sent.
        this.scene = needRecreate ? "transfer" : "default";
        this.members = members;
        this.mediaType = mediaType;

        fillParams();
        setResponseBody(buildBody());
    }

    /**
     * Sends no members, so buildBody yields only an empty add_member element, and the scene is
     * passed through as given.
     */
    public AddMemberRequest(int type, int mediaType, long id, long cid, String sessionId, String scene) {
        super(COMMAND_NAME);

        this.type = type;
        this.id = id;
        this.cid = cid;
        this.sessionId = sessionId;
        this.scene = scene;
        this.mediaType = mediaType;
        this.members = null;

        fillParams();
        setResponseBody(buildBody());
    }

    public final void fillParams() {
        putParam("type", String.valueOf(type));
        putParam("id", String.valueOf(id));
        putParam("cid", String.valueOf(cid));
        putParam("scene", scene);

        putParam("sid", sessionId);
        putParam("media_type", String.valueOf(mediaType));
    }

    public static String getKey() {
        return MultimediaRequest.getModule() + ":" + COMMAND_NAME;
    }

    public static String getNotifyKey() {
        return getKey() + "_notify";
    }

    public static String getCommandName() {
        return COMMAND_NAME;
    }

    public static String getNotifyCommandName() {
        return getCommandName() + "_notify";
    }

    /**
     * Returns whatever the writer holds even if serialization stops part way, since the error is
     * only logged. A null list still produces the enclosing add_member element.
     */
    public String buildBody() {
        org.xmlpull.v1.XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            serializer.startTag(null, "add_member");

            if (members != null) {
                for (ConferenceMember member : members) {
                    serializer.startTag(null, "member");
                    serializer.attribute(null, "imid", String.valueOf(member.imid));
                    // String.valueOf writes a null lid or name as the text "null".
                    serializer.attribute(null, "lid", String.valueOf(member.lid));
                    serializer.attribute(null, "name", String.valueOf(member.name));
                    // anonymous user
                    if (member.isAnonymousUser()) {
                        // This changes phoneType on the caller's ConferenceMember object, not just
                        // the XML. Anonymous members are sent with call_type 1 and their phone as
                        // call_number.
                        member.phoneType = 1;
                        serializer.attribute(null, "call_type", String.valueOf(1));
                        serializer.attribute(null, "call_number", member.phone);
                    }

                    // Only vhbox, vhtv and cisco members, compared ignoring case, get the plat,
                    // device_id, room_id and display_name attributes. vhbox and vhtv members use
                    // their imid as device_id, while cisco members use their phone.
                    if ("vhbox".equalsIgnoreCase(member.plat)
                            || "vhtv".equalsIgnoreCase(member.plat)) {
                        serializer.attribute(null, "plat", member.plat);
                        serializer.attribute(null, "device_id", String.valueOf(member.imid));
                        serializer.attribute(null, "room_id", String.valueOf(member.getMeetingId()));
                        serializer.attribute(null, "display_name", String.valueOf(member.getDisplayNameField()));
                    } else if ("cisco".equalsIgnoreCase(member.plat)) {
                        serializer.attribute(null, "plat", member.plat);
                        serializer.attribute(null, "device_id", member.phone);
                        serializer.attribute(null, "room_id", String.valueOf(member.getMeetingId()));
                        serializer.attribute(null, "display_name", String.valueOf(member.getDisplayNameField()));
                    }
                    serializer.endTag(null, "member");
                }
            }

            serializer.endTag(null, "add_member");
            serializer.endDocument();
        } catch (IllegalArgumentException | IOException | IllegalStateException e) {
            VoipFacade.logCallError(TAG, "", e);
        }

        return writer.toString();
    }
}
