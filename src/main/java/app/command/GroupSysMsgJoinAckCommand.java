/*
 * Builds the hchat join_ack request that answers a group join request. The group id is sent as the
 * gid header, and the target imid, the agree flag, the request sequence id and an optional reject
 * reason are serialized as attributes of a join_ack element. ackKey and ackNotifyKey give the keys
 * used for this command and for its notification.
 */
package app.command;

import android.util.Xml;

import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StringCheckUtils;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class GroupSysMsgJoinAckCommand extends HchatCommandBase {

    public static final String TAG = "GroupSysMsgJoinAckCommand";

    public static final String COMMAND_NAME = "join_ack";

    public final long groupId;
    public final long imid;
    public final int agree;
    public final int reqSeqId;
    public final String rejectReason;

    @Override
    public String buildBody() {
        XmlSerializer xml = Xml.newSerializer();
        StringWriter writer = new StringWriter();

        try {
            xml.setOutput(writer);
            xml.startTag(null, COMMAND_NAME);

            // The timestamp is taken each time the body is built, not at construction, so two
            // buildBody calls can give different bodies.
            xml.attribute(null, "time", System.currentTimeMillis() + "");
            xml.attribute(null, "imid", String.valueOf(imid));
            xml.attribute(null, "agree", String.valueOf(agree));
            xml.attribute(null, "req_seq_id", String.valueOf(reqSeqId));
            // A null, empty or blank reason leaves the attribute out entirely instead of sending
            // an empty value.
            if (StringCheckUtils.isNotBlank(rejectReason)) {
                xml.attribute(null, "reject_reason", rejectReason);
            }
            xml.endTag(null, COMMAND_NAME);
            xml.endDocument();
        } catch (IllegalArgumentException | IOException | IllegalStateException e) {
            LogUtil.e(TAG, "", e);
        }
        return writer.toString();
    }

    public GroupSysMsgJoinAckCommand(long groupId, long imid, int agree, int reqSeqId, String rejectReason) {
        super(COMMAND_NAME, "1.0");
        this.groupId = groupId;
        this.imid = imid;
        this.agree = agree;
        this.reqSeqId = reqSeqId;
        this.rejectReason = rejectReason;
        // groupId appears only in this header and never in the XML body.
        addHeader("gid", String.valueOf(groupId));
    }

    public static String ackKey() {
        return "hchat:join_ack";
    }

    /**
     * Appends "_notify" to the ack key, giving "hchat:join_ack_notify".
     */
    public static String ackNotifyKey() {
        return ackKey() + "_notify";
    }
}
