/*
 * Turns a generic ServerResponse into the answer to get_member. The fields copy the conference's
 * settings out of the params. The constructor reads the body's member elements into
 * ConferenceMember objects and then looks up this user's entry among them. findMember does a
 * linear search by imid, and the creator and admin lookups reuse it, so each finds only someone
 * who is on this page.
 */
package app.multimedia;

import android.util.Xml;

import androidx.annotation.Nullable;

import account2.AccountManager2;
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
 * Answer to get_member: the conference's settings in the params and one page of members in the
 * body ({@code <member_set><member imid=".." lid=".." name=".."/>...</member_set>}).
 */
public class GetMemberResponse extends ServerResponse {
    public static final String TAG = "MultimediaGetMember";

    /**
     * Field initializers run after the super constructor has copied the base's params, so they
     * read those values; conf_name, scene and conf_location fall back to the empty string.
     */
    public final long cid = getLongParam("cid");
    public final int memberType = getIntParam("type");
    public final long timestamp = getLongParam("timestamp");
    public final String confName = getStringParamOr("conf_name", "");
    public final int lockConf = getIntParam("lock_conf");
    public final int encrypted = getIntParam("encrypt");
    public final int meeting = getIntParam("meeting");
    public final int recording = getIntParam("recording");
    public final long beginTime = getLongParam("begin_time");
    public final String scene = getStringParamOr("scene", "");
    public final int imSession = getIntParam("im_session");
    public final int statusSeq = getIntParam("status_seq");
    /**
     * -1 when the server did not send the setting.
     */
    public final int muteLevel = getIntParamOr("mute_level", -1);
    /**
     * Like muteLevel, these four settings are -1 when the param is missing, so a caller can tell
     * an absent setting from 0.
     */
    public final int aiRecord = getIntParamOr("ai_record", -1);
    public final int autoAiRecord = getIntParamOr("auto_ai_record", -1);
    public final int msgInteract = getIntParamOr("msg_interact", -1);
    public final int mediaInteract = getIntParamOr("media_interact", -1);
    public final String confLocation = getStringParamOr("conf_location", "");
    public final int watermark = getIntParam("watermark");
    public final long creatorId = getLongParam("creator");
    public final long adminId = getLongParam("admin");

    public final List<ConferenceMember> members = new ArrayList<>();
    /**
     * This user's own entry in the page, or null.
     */
    @Nullable
    public ConferenceMember selfMember;

    public GetMemberResponse(ServerResponse base) {
        super(base.getService(), base.getFrom(), base.getTo(), base.getRequestId(), base.getCode(),
                base.getStatus(), base.getMessage(), base.getParams(), base.getBody());
        // Skipped for a null body, since new StringReader(null) would throw; members then stays
        // empty and selfMember is null.
        if (getBody() != null) {
            parseMembers();
        }
        // The lookup must come after parseMembers has filled the list, because before that the
        // search finds nothing.
        long self = AccountManager2.getInstance().getUserIdValue();
        selfMember = findMember(self);
    }

    public final void parseMembers() {
        XmlPullParser parser = Xml.newPullParser();
        StringReader reader = new StringReader(getBody());
        try {
            parser.setInput(reader);
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                // Only member start tags count, wherever they sit; lid and name are null when that
                // attribute is missing.
                if (event == XmlPullParser.START_TAG && "member".equals(parser.getName())) {
                    ConferenceMember member = new ConferenceMember();
                    member.imid = getAttrLong(parser, "imid");
                    member.lid = parser.getAttributeValue(null, "lid");
                    member.name = parser.getAttributeValue(null, "name");
                    members.add(member);
                }
                event = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            // The members read before the error are kept.
            VoipFacade.logCallError(TAG, "", e);
        } finally {
            StreamUtil.closeQuietly(reader);
        }
    }

    @Nullable
    public ConferenceMember findMember(long imid) {
        // A zero or negative id is never searched for, so a member whose imid came back as 0 is
        // never returned, even when creatorId or adminId is 0.
        if (imid <= 0) {
            return null;
        }
        // A linear scan that returns the first match, so with duplicate imids the earlier entry
        // wins. Example: for imids 5, 8, 8, a search for 8 returns the second entry.
        for (ConferenceMember member : members) {
            if (member.imid == imid) {
                return member;
            }
        }
        return null;
    }

    public List<ConferenceMember> getMembers() {
        return members;
    }

    /**
     * Null both when the creator is not on this page and when creatorId is 0 or less.
     */
    @Nullable
    public ConferenceMember getCreatorMember() {
        return findMember(creatorId);
    }

    @Nullable
    public ConferenceMember getAdminMember() {
        return findMember(adminId);
    }
}
