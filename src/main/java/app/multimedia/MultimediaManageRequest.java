/*
 * Builds a "manage" request whose parameters describe a conference action and, when a member list
 * is given, an XML body naming those members. The raw constructor takes the values directly. The
 * CallSession constructor maps session fields onto parameters, adds the optional ones only when
 * they are non-empty or non-negative, and then stores buildBody's output with setResponseBody.
 * getKey and getNotifyKey combine the module name with "manage".
 */
package app.multimedia;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.messaging.VoipFacade;
import app.voice.request.CallSession;
import xml.XmlSerializerImpl;
import com.baidu.hi.voice.entities.ConferenceMember;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class MultimediaManageRequest extends MultimediaRequest {
    public static final String TAG = "MultimediaManageRequest";
    public static final String TYPE = "manage";
    public final String action;
    public List<ConferenceMember> members;

    /**
     * This constructor leaves members null, so buildBody returns null. type and id are always
     * sent as "0".
     */
    public MultimediaManageRequest(long cid, String sid, String action, String sceneInfo, int publicLevel, String scene) {
        super(TYPE);
        this.action = action;
        putParam("type", "0");
        putParam("id", "0");
        putParam("sid", sid);
        putParam("cid", String.valueOf(cid));
        putParam("action", action);
        putParam("scene_info", sceneInfo);
        putParam("scene", scene);
        // A negative publicLevel leaves public_level out, so passing -1 omits it.
        if (publicLevel >= 0) {
            putParam("public_level", String.valueOf(publicLevel));
        }
    }

    public MultimediaManageRequest(@NonNull CallSession call) {
        super(TYPE);
        members = call.getMembers();
        // action is read by buildBody, so it and members must be assigned before
        // setResponseBody runs.
        action = call.getCallerName();
        // A null call type sends "0", the same value the raw constructor uses.
        putParam("type", call.getCallType() == null ? "0" :
                String.valueOf(call.getCallType().getCode()));
        putParam("id", String.valueOf(call.getSessionId()));
        putParam("sid", call.getCallerId());
        // cid is filled from getTimestamp and action from getCallerName; the parameter names do
        // not follow the session's getter names.
        putParam("cid", String.valueOf(call.getTimestamp()));
        putParam("action", action);
        if (!TextUtils.isEmpty(call.getSponsorName())) {
            putParam("scene", call.getSponsorName());
        }
        if (!TextUtils.isEmpty(call.getSponsorAvatar())) {
            putParam("scene_info", call.getSponsorAvatar());
        }
        if (!TextUtils.isEmpty(call.getSummary())) {
            putParam("conf_name", call.getSummary());
        }
        // mute_level is sent only for a status of 0 or more.
        if (call.getStatus() >= 0) {
            putParam("mute_level", String.valueOf(call.getStatus()));
        }
        if (!TextUtils.isEmpty(call.getReplyContent())) {
            putParam("ai_record", call.getReplyContent());
        }
        if (!TextUtils.isEmpty(call.getRecordState())) {
            putParam("refer_from", call.getRecordState());
        }
        setResponseBody(buildBody());
    }

    @Override
    public String buildBody() {
        if (members == null) {
            return null;
        }
        XmlSerializer serializer = new XmlSerializerImpl();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            serializer.startTag(null, "conference");
            serializer.startTag(null, "member_set");
            for(ConferenceMember member : members) {
                serializer.startTag(null, "member");
                serializer.attribute(null, "imid", String.valueOf(member.imid));
                // action must be non-null here; both constructors set it from their input.
                // master_type is added from nameFlag only for the "master_picture" action.
                if (action.equals("master_picture")) {
                    serializer.attribute(null, "master_type",
                            String.valueOf(member.nameFlag));
                }
                serializer.endTag(null, "member");
            }
            serializer.endTag(null, "member_set");
            serializer.endTag(null, "conference");
            serializer.endDocument();
        } catch (IllegalArgumentException | IOException | IllegalStateException e) {
            VoipFacade.logCallError(TAG, "", e);
        }
        return writer.toString();
    }

    public static String getKey() {
        return getModule() + ":" + getType();
    }

    public static String getNotifyKey() {
        return getKey() + "_notify";
    }

    public static String getType() {
        return TYPE;
    }

    public static String getNotifyType() {
        return getType() + "_notify";
    }
}
