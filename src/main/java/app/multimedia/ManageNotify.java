/*
 * Parses a conference management notification. Initializers and the constructor read conference,
 * user, scene, level and count params, with fallback values for the optional ones, and when a body
 * is present parseMembers walks its XML. Each member element becomes a ManageEntity and each peer
 * element a ConferenceMember, gathered into two lists. The lists stay null when there is no body
 * and are empty when the body holds neither element.
 */
package app.multimedia;

import android.text.TextUtils;
import android.util.Xml;

import app.messaging.VoipFacade;
import com.baidu.hi.utils.StreamUtil;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.entities.ManageEntity;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ManageNotify extends ServerResponse {

    public final int type = getIntParam("type");
    //会议id
    public final long cid = getLongParam("cid");
    public final String sid = getStringParam("sid");
    public final long uid = getLongParam("uid");
    public final String action = getStringParam("action");

    public final int meeting = getIntParam("meeting");
    //会议公开类型
    public final int publicLevel = getIntParamOr("public_level", -1);

    public final String scene;

    public final String sceneInfo;

    public final int reason;
    //会议名字
    public final String confName = getStringParamOr("conf_name", "");
    public final int statusSeq;

    /**
     * -1 is the fallback for mute_level and ai_record, as for public_level.
     */
    public final int muteLevel = getIntParamOr("mute_level", -1);
    public final int aiRecord = getIntParamOr("ai_record", -1);
    public final int aliveNum = getIntParam("alive_num");
    public final int allUserNum = getIntParam("all_user_num");
    /**
     * refer_from falls back to null, not to an empty string.
     */
    public final String referFrom = getStringParamOr("refer_from", null);

    public List<ConferenceMember> members;
    public List<ManageEntity> manageEntities;

    public ManageNotify(ServerResponse base) {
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
        // These finals have no initializer, so Java requires each to be assigned exactly once
        // here; scene and scene_info fall back to an empty string and reason to 0.
        this.statusSeq = getIntParam("status_seq");
        scene = getStringParamOr("scene", "");
        sceneInfo = getStringParamOr("scene_info", "");
        reason = getIntParamOr("reason", 0);
        // Without a body no parsing happens and members and manageEntities stay null, so readers
        // must check for null.
        if (getBody() != null) {
            parseMembers();
        }
    }

    public final void parseMembers() {
        // Both lists are created before parsing, so after a parse error they hold the elements
        // read before the failure.
        manageEntities = new ArrayList<>();
        members = new ArrayList<>();
        XmlPullParser parser = Xml.newPullParser();
        StringReader reader = new StringReader(getBody());
        try {
            parser.setInput(reader);
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // Only start tags matter; member and peer elements are matched at any
                        // depth and in any order, and other tags are ignored.
                        if ("member".equals(parser.getName())) {
                            ManageEntity manageEntity = new ManageEntity();
                            // The member's code, status, imid, version, phone_type and phone
                            // attributes are each copied into the entity through the setter paired
                            // with it here.
                            manageEntity.setStatusCode(getAttrInt(parser, "code"));
                            manageEntity.setErrorCode(getAttrInt(parser, "status"));
                            manageEntity.setSequence(getAttrLong(parser, "imid"));
                            manageEntity.setMessage(parser.getAttributeValue(null, "version"));
                            manageEntity.setResultCode(getAttrInt(parser, "phone_type"));
                            manageEntity.setDetail(parser.getAttributeValue(null, "phone"));
                            manageEntities.add(manageEntity);
                        } else if ("peer".equals(parser.getName())) {
                            final ConferenceMember member = new ConferenceMember();
                            member.imid = getAttrLong(parser, "imid");
                            final String key = getAttr(parser, "phone");
                            // phone_type is read only when the phone attribute is non-empty;
                            // otherwise the member keeps no phone key and its default version
                            // state.
                            if (!TextUtils.isEmpty(key)) {
                                member.phoneKey = key;
                                member.versionState = getAttrInt(parser, "phone_type");
                            }
                            members.add(member);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    default:
                        break;
                }
                // Advancing at the end of each pass means the first event is handled before the
                // parser moves on, and the loop stops once END_DOCUMENT is reached.
                event = parser.next();
            }

        } catch (XmlPullParserException | IOException e) {
            // A malformed body is logged, not thrown, so construction still succeeds.
            VoipFacade.logCallError(TAG, "", e);
        } finally {
            // The reader is closed whether parsing succeeds or fails.
            StreamUtil.closeQuietly(reader);
        }
    }

    /**
     * Used in parseMembers above; as a static constant it is set before any instance is built.
     */
    public static final String TAG = "MultimediaManageNotify";

}
