/*
 * Builds an outgoing apply request. The constructor stores the action, conference id, scene data,
 * member list and name, then writes the request params and serializes the members into an XML body
 * handed to setResponseBody. The static helpers derive the keys for the request and its
 * notification from the module name and the apply action.
 */
package app.multimedia;

import account2.AccountManager2;
import android.util.Xml;
import app.messaging.VoipFacade;
import com.baidu.hi.entity.User;
import com.baidu.hi.voice.entities.ConferenceMember;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class ApplyRequest extends MultimediaRequest {

    public static final String ACTION_NAME = "apply";

    public final String action;

    public final List<ConferenceMember> members;

    public final String sceneInfo;
    public final long callId;
    public final String scene;
    public final String confName;

    public ApplyRequest(
            String action,
            String scene,
            String sceneInfo,
            long confId,
            List<ConferenceMember> members,
            String confName
    ) {
        super(ACTION_NAME);
        this.action = action;
        // callId holds the confId argument and goes out as the cid param.
        this.callId = confId;
        this.sceneInfo = sceneInfo;
        this.scene = scene;
        this.members = members;
        this.confName = confName;

        // Every field must already be assigned here, because buildParams and buildBody read them;
        // a null or empty member list leaves the body null.
        buildParams();
        String body = buildBody();
        setResponseBody(body);
    }


    @Override
    public final String buildBody() {
        //拼接member_set
        List<ConferenceMember> members = this.members;
        // With no members no XML is built and null is returned.
        if (members != null && !members.isEmpty()) {
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            try {
                serializer.setOutput(writer);
                serializer.startTag(null, "member_set");
                for (ConferenceMember it : this.members) {
                    serializer.startTag(null, "member");
                    // Each member becomes one member element with imid, lid and name attributes;
                    // String.valueOf writes a null nickname as the text null.
                    serializer.attribute(null, "imid", String.valueOf(it.imid));
                    serializer.attribute(null, "lid", String.valueOf(it.linkId));
                    serializer.attribute(null, "name", String.valueOf(it.nickname));
                    serializer.endTag(null, "member");
                }
                serializer.endTag(null, "member_set");
                serializer.endDocument();
            } catch (IllegalArgumentException | IOException | IllegalStateException e) {
                // A serializer error is logged, not thrown, and whatever was written before it is
                // still returned, so the body may hold partial XML.
                VoipFacade.logCallError("MultimediaApplyRequest", "createCommandBody", e);
            }
            return writer.toString();
        }

        return null;
    }


    public final void buildParams() {
        putParam("action", action);
        putParam("cid", String.valueOf(callId));
        putParam("scene_info", sceneInfo);
        putParam("scene", "live");
        putParam("conf_name", confName);

        // lid is the current user's display account, or an empty string when AccountManager2
        // returns no user.
        User user = AccountManager2.getInstance().getNowUser();
        String displayAccount = user == null ? "" : user.getDisplayAccount();
        putParam("lid", displayAccount);
    }

    public static String getRequestKey() {
        // The key is the module name, a colon, then apply; getNotifyKey appends _notify to it.
        return getModule() + ':' + getAction();
    }

    public static String getNotifyKey() {
        return getRequestKey() + "_notify";
    }

    public static String getAction() {
        return ACTION_NAME;
    }

    public static String getNotifyAction() {
        // Gives apply_notify.
        return getAction() + "_notify";
    }

}
