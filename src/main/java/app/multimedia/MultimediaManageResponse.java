/*
 * Parses a "manage" server response. The constructor copies the response and reads type, cid, sid
 * and action, plus the optional scene, scene_info, mute_level and record_status parameters with
 * their defaults. When there is a body, parseMembers turns each member element into a
 * ManageEntity.
 */
package app.multimedia;

import android.util.Xml;

import app.messaging.VoipFacade;
import com.baidu.hi.utils.StreamUtil;
import com.baidu.hi.voice.entities.ManageEntity;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MultimediaManageResponse extends ServerResponse {
    public static final String TAG = "MultimediaManageResponse";
    public final int type;
    public final long cid;
    public final String sid;
    public final String action;
    public final String scene;
    public final String sceneInfo;
    public final int muteLevel;
    public final int recordStatus;

    public List<ManageEntity> members;

    public MultimediaManageResponse(ServerResponse response) {
        super(response.getService(), response.getFrom(), response.getTo(), response.getRequestId(),
                response.getCode(), response.getStatus(), response.getMessage(), response.getParams(), response.getBody());
        type = getIntParam("type");
        cid = getLongParam("cid");
        sid = getStringParam("sid");
        action = getStringParam("action");
        scene = getStringParamOr("scene", "");
        sceneInfo = getStringParamOr("scene_info", "");
        muteLevel = getIntParamOr("mute_level", -1);
        recordStatus = getIntParamOr("record_status", 0);

        // A null body leaves members null, whatever the status.
        if (getBody() != null) {
            parseMembers();
        }
    }

    /**
     * Only statuses 200, 281 and 467 are parsed; for any other status members stays null rather
     * than empty.
     */
    public final void parseMembers() {
        if (getStatus() != 200 &&
                getStatus() != 281 &&
                getStatus() != 467) {
            return;
        }

        members = new ArrayList<>();
        XmlPullParser parser = Xml.newPullParser();
        StringReader reader = new StringReader(getBody());

        try {
            parser.setInput(reader);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG
                        && "member".equals(parser.getName())) {
                    ManageEntity manageEntity = new ManageEntity();
                    // The code attribute becomes the status code, imid becomes the sequence and
                    // version becomes the message.
                    manageEntity.setStatusCode(getAttrInt(parser, "code"));
                    manageEntity.setSequence(getAttrLong(parser, "imid"));
                    manageEntity.setMessage(parser.getAttributeValue(null, "version"));
                    members.add(manageEntity);
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            // On a parse error, members keeps the entries read before it; the reader is closed in
            // every case.
            VoipFacade.logCallError(TAG, "", e);
        } finally {
            StreamUtil.closeQuietly(reader);
        }
    }
}
