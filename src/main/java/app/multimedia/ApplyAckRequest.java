/*
 * Builds an outgoing apply_ack multimedia request. The constructor stores its arguments and writes
 * the action, cid and scene_info params, with scene fixed to live. It then serializes the member
 * list into an XML body. The static helpers derive topic and notify names from the type string.
 */
package app.multimedia;

import android.util.Xml;

import app.messaging.VoipFacade;

import com.baidu.hi.voice.entities.ConferenceMember;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class ApplyAckRequest extends MultimediaRequest {

    public static final String TYPE = "apply_ack";

    public final String lid;
    public final String action;
    public final long conferenceId;
    public final String sceneInfo;
    public final List<ConferenceMember> members;

    public ApplyAckRequest(String action, String lid, String sceneInfo, long conferenceId,
                           List<ConferenceMember> members) {
        super(TYPE);
        this.action = action;
        this.conferenceId = conferenceId;
        this.lid = lid;
        this.sceneInfo = sceneInfo;
        this.members = members;
        // The fields must be assigned before these two calls, because both read them.
        addParams();
        setResponseBody(buildMemberXml());
    }

    public final String buildMemberXml() {
        // A null or empty member list gives a null body rather than an empty member_set.
        if (members == null || members.isEmpty()) {
            return null;
        }

        XmlSerializer xmlSerializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            xmlSerializer.setOutput(writer);
            // Output shape is <member_set><member imid=".." lid=".." name=".."/>...</member_set>,
            // with one member element per list entry in list order.
            xmlSerializer.startTag(null, "member_set");
            for (ConferenceMember member : members) {
                xmlSerializer.startTag(null, "member");
                xmlSerializer.attribute(null, "imid", String.valueOf(member.imid));
                xmlSerializer.attribute(null, "lid", String.valueOf(member.linkId));
                xmlSerializer.attribute(null, "name", String.valueOf(member.nickname));
                xmlSerializer.endTag(null, "member");
            }
            xmlSerializer.endTag(null, "member_set");
            xmlSerializer.endDocument();
        } catch (IllegalArgumentException | IOException | IllegalStateException e) {
            VoipFacade.logCallError("MultimediaApplyRequest", "createCommandBody", e);
        }
        return writer.toString();
    }

    public final void addParams() {
        putParam("action", action);
        putParam("cid", String.valueOf(conferenceId));
        putParam("scene_info", sceneInfo);
        putParam("scene", "live");
    }

    /**
     * Joins the module name, a colon and the type; for example, module "m" gives "m:apply_ack".
     */
    public static String getTopic() {
        return MultimediaRequest.getModule() + ":" + getType();
    }

    /**
     * Appends "_notify" to the topic, so module "m" gives "m:apply_ack_notify".
     */
    public static String getNotifyTopic() {
        return ApplyAckRequest.getTopic() + "_notify";
    }

    public static String getType() {
        return TYPE;
    }

    public static String getNotifyType() {
        return ApplyAckRequest.getType() + "_notify";
    }
}
