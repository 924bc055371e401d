/*
 * Builds the multimedia request that creates a call or conference under the action name create.
 * Each constructor stores its arguments, then calls addParams to put the request params and
 * buildBody to set the body. This order matters because both methods read the fields just set. The
 * constructors differ in what they carry: a single member, a member plus a call number, or a
 * member list with orderConf and meeting, optionally with a scene. An XML body listing the members
 * is built only when type is 0.
 */
package app.multimedia;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.baidu.hi.voice.entities.ConferenceMember;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

import xml.XmlSerializerImpl;
import app.messaging.VoipFacade;

public class CreateCommand extends MultimediaRequest {
    public static final String LOG_TAG = "MultimediaCreateCommand";
    /**
     * Passed to the base request as its action and returned by the static name helpers below.
     */
    public static final String CREATE_ACTION = "create";

    public final int mediaType;
    public final int mediaDirection;
    public final int codecType;
    public final int type;
    public final long conferenceId;
    public final String confName;
    public final int ring;
    /**
     * member, members, callNumber, orderConf, meeting and scene are non-final because each
     * constructor sets only some of them. Unset ones keep null or 0, and addParams either skips
     * them or writes that default.
     */
    public ConferenceMember member;
    public List<ConferenceMember> members;
    public String callNumber;
    public final boolean encrypt;
    public int orderConf;
    public int meeting;
    public String scene;

    public CreateCommand(final int mediaType,
                         final int mediaDirection,
                         final int codecType,
                         final int type,
                         final long conferenceId,
                         final String confName,
                         final ConferenceMember member,
                         final int ring,
                         final boolean encrypt) {
        super(CREATE_ACTION);

        this.mediaType = mediaType;
        this.mediaDirection = mediaDirection;
        this.codecType = codecType;
        this.type = type;
        this.conferenceId = conferenceId;
        this.confName = confName;
        this.ring = ring;
        this.encrypt = encrypt;
        this.member = member;

        // The fields must be assigned before this point, because addParams and buildBody read
        // them. This constructor leaves callNumber, scene, members and meeting at null or 0, so no
        // call number, scene, meeting flag or member_set is written.
        addParams();
        setResponseBody(buildBody());
    }

    /**
     * Returns null for type 1 and for any type other than 0. For type 0 it writes a
     * create_multimedia document containing a media_info element with conf_name (an empty string
     * when the name is null). When members is non-empty, it also writes a member_set with one
     * member element per entry.
     */
    public String buildBody() {
        if (type == 1) {
            return null;
        } else if (type == 0) {
            final XmlSerializer serializer = new XmlSerializerImpl();
            final StringWriter stringWriter = new StringWriter();

            try {
                serializer.setOutput(stringWriter);

                serializer.startTag(null, "create_multimedia");
                serializer.startTag(null, "media_info");
                serializer.attribute(null, "conf_name", confName == null ? "" : confName);
                serializer.endTag(null, "media_info");

                // A null or empty list writes no member_set at all, so the document holds only
                // create_multimedia with media_info.
                if (members != null && members.size() > 0) {
                    serializer.startTag(null, "member_set");

                    for (ConferenceMember mem : members) {
                        serializer.startTag(null, "member");
                        serializer.attribute(null, "imid", String.valueOf(mem.imid));
                        serializer.attribute(null, "lid", String.valueOf(mem.linkId));
                        // String.valueOf turns a null nickname into the text "null" rather than
                        // leaving the attribute out.
                        serializer.attribute(null, "name", String.valueOf(mem.nickname));

                        // An anonymous member carries call_type 1 and its phone key as
                        // call_number.
                        if (mem.isAnonymousUser()) {
                            serializer.attribute(null, "call_type", "1");
                            serializer.attribute(null, "call_number", mem.phoneKey);
                        }

                        // For vhbox and vhtv (any letter case), the imid is used as device_id. For
                        // cisco, the phone key is used instead. Any other terminal type gets no
                        // plat, device_id, room_id or display_name.
                        if ("vhbox".equalsIgnoreCase(mem.terminalType) ||
                                "vhtv".equalsIgnoreCase(mem.terminalType)) {
                            serializer.attribute(null, "plat", mem.terminalType);
                            serializer.attribute(null, "device_id", String.valueOf(mem.imid));
                            serializer.attribute(null, "room_id", String.valueOf(mem.getMeetingId()));
                            serializer.attribute(null, "display_name", 
                                    String.valueOf(mem.getDisplayNameField()));
                        } else if ("cisco".equalsIgnoreCase(mem.terminalType)) {
                            serializer.attribute(null, "plat", mem.terminalType);
                            serializer.attribute(null, "device_id", String.valueOf(mem.phoneKey));
                            serializer.attribute(null, "room_id", String.valueOf(mem.getMeetingId()));
                            serializer.attribute(null, "display_name", 
                                    String.valueOf(mem.getDisplayNameField()));
                        }
                        serializer.endTag(null, "member");
                    }

                    serializer.endTag(null, "member_set");
                }

                serializer.endTag(null, "create_multimedia");
                serializer.endDocument();
            } catch (IllegalArgumentException | IOException | IllegalStateException e) {
                // On a serializer error the error is logged, and whatever was written so far is
                // still returned, so the body may be partial or empty.
                VoipFacade.logCallError(LOG_TAG, "", e);
            }

            return stringWriter.toString();
        }

        return null;
    }

    /**
     * Puts the six params every request carries, then optional ones only when their source field
     * calls for them. scene is put when non-empty, encrypt=1 when encrypt is true, and meeting=1
     * only when meeting is exactly 1. order_conf is put only for type 0, with the value 0 if it
     * was never set.
     */
    public final void addParams() {
        putParam("media_type", String.valueOf(mediaType));
        putParam("media_dire", String.valueOf(mediaDirection));
        putParam("codec_type", String.valueOf(codecType));
        putParam("type", String.valueOf(type));
        putParam("id", String.valueOf(conferenceId));
        putParam("ring", String.valueOf(ring));

        if (!TextUtils.isEmpty(scene)) {
            putParam("scene", scene);
        }

        if (encrypt) {
            putParam("encrypt", "1");
        }

        if (meeting == 1) {
            putParam("meeting", "1");
        }

        // A non-empty callNumber puts call_type 2. The anonymous-member branch below puts
        // call_type 1 and its own call_number afterwards, so when both apply, the member's pair is
        // put last.
        if (!TextUtils.isEmpty(callNumber)) {
            putParam("call_type", "2");
            putParam("call_number", callNumber);
        }

        if (type == 0) {
            putParam("order_conf", String.valueOf(orderConf));
        }

        if (member != null && member.isAnonymousUser()) {
            putParam("call_type", "1");
            putParam("call_number", member.phoneKey);
        }

        // These peer params mirror the per-member attributes in buildBody. vhbox or vhtv take
        // device_id from imid, and cisco takes it from phoneKey, each matched ignoring case.
        if (member != null && ("vhbox".equalsIgnoreCase(member.terminalType) ||
                "vhtv".equalsIgnoreCase(member.terminalType))) {
            putParam("peer_plat", member.terminalType);
            putParam("device_id", String.valueOf(member.imid));
            putParam("room_id", String.valueOf(member.getMeetingId()));
            putParam("display_name", member.getDisplayNameField());
        } else if (member != null && "cisco".equalsIgnoreCase(member.terminalType)) {
            putParam("peer_plat", member.terminalType);
            putParam("device_id", String.valueOf(member.phoneKey));
            putParam("room_id", String.valueOf(member.getMeetingId()));
            putParam("display_name", member.getDisplayNameField());
        }
    }

    public CreateCommand(final int mediaType,
                         final int mediaDirection,
                         final int codecType,
                         final int type,
                         final long conferenceId,
                         final String confName,
                         final ConferenceMember member,
                         final int ring,
                         final String callNumber,
                         final boolean encrypt) {
        super(CREATE_ACTION);
        this.mediaType = mediaType;
        this.mediaDirection = mediaDirection;
        this.codecType = codecType;
        this.type = type;
        this.conferenceId = conferenceId;
        this.confName = confName;
        this.ring = ring;
        this.encrypt = encrypt;
        this.member = member;
        this.callNumber = callNumber;

        addParams();
        setResponseBody(buildBody());
    }

    /**
     * Group form: stores a member list plus orderConf and meeting and leaves member and callNumber
     * null. As a result, addParams writes no peer or call params, and buildBody can write a
     * member_set.
     */
    public CreateCommand(final int mediaType,
                         final int mediaDirection,
                         final int codecType,
                         final int type,
                         final long conferenceId,
                         final String confName,
                         final List<ConferenceMember> members,
                         final int ring,
                         final int orderConf,
                         final boolean encrypt, final int meeting) {
        super(CREATE_ACTION);
        this.mediaType = mediaType;
        this.mediaDirection = mediaDirection;
        this.codecType = codecType;
        this.type = type;
        this.conferenceId = conferenceId;
        this.confName = confName;
        this.members = members;
        this.ring = ring;
        this.encrypt = encrypt;
        this.orderConf = orderConf;
        this.meeting = meeting;

        addParams();
        setResponseBody(buildBody());
    }

    /**
     * Same as the list form above, plus a scene that addParams writes only when it is neither null
     * nor empty.
     */
    public CreateCommand(final int mediaType, final int mediaDirection, final int codecType, final int type,
                         final long conferenceId, final String confName, final List<ConferenceMember> members,
                         final int ring, final int orderConf, final boolean encrypt, final int meeting,
                         @Nullable String scene) {
        super(CREATE_ACTION);
        this.mediaType = mediaType;
        this.mediaDirection = mediaDirection;
        this.codecType = codecType;
        this.type = type;
        this.conferenceId = conferenceId;
        this.confName = confName;
        this.members = members;
        this.ring = ring;
        this.encrypt = encrypt;
        this.orderConf = orderConf;
        this.meeting = meeting;
        this.scene = scene;

        addParams();
        setResponseBody(buildBody());
    }


    /**
     * These helpers build names from the base module name. With module M, getQualifiedName gives
     * M:create, getNotifyName gives M:create_notify and getNotifyAction gives create_notify.
     */
    public static String getQualifiedName() {
        return getModule() + ":" + getAction();
    }

    public static String getNotifyName() {
        return getQualifiedName() + "_notify";
    }

    public static String getAction() {
        return CREATE_ACTION;
    }

    public static String getNotifyAction() {
        return getAction() + "_notify";
    }
}
