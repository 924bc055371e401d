package app.command;

import android.util.Xml;

import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StringCheckUtils;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * 入群申请审批命令对象
 *
 */
public class GroupAddMemberAckCommand extends HchatCommandBase {
    public static final String TAG = "GroupAddMemberAckCommand";

    public final long groupId;
    public final long memberId;
    public final int agree;
    public final int reqSeqId;
    public final String rejectReason;

    public static final String NAME = "add_member_ack";

    /**
     * agree and reqSeqId are sent exactly as given. rejectReason is optional.
     */
    public GroupAddMemberAckCommand(long groupId, long memberId, int agree, int reqSeqId, String rejectReason) {
        super(NAME, "1.0");
        this.groupId = groupId;
        this.memberId = memberId;
        this.agree = agree;
        this.reqSeqId = reqSeqId;
        this.rejectReason = rejectReason;
        // The group goes in the gid header, not in the body.
        addHeader("gid", String.valueOf(groupId));
    }

    @Override
    public String buildBody() {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            serializer.startTag(null, "add_member_ack");
            serializer.startTag(null, "member");
            serializer.attribute(null, "imid", String.valueOf(memberId));
            serializer.attribute(null, "agree", String.valueOf(agree));
            serializer.attribute(null, "req_seq_id", String.valueOf(reqSeqId));
            // The reason is sent only when not blank. The attribute name is sent exactly as
            // spelled here.
            if (StringCheckUtils.isNotBlank(rejectReason)) {
                serializer.attribute(null, "reject_reson", rejectReason);
            }
            serializer.endTag(null, "member");
            serializer.endTag(null, "add_member_ack");
            serializer.endDocument();
        } catch (IOException e) {
            LogUtil.e(TAG,"", e);
        }
        return writer.toString();
    }

    public static String getCommandKey() {
        return "hchat" + SEPARATOR + NAME;
    }

    /**
     * The notify key is the command key plus "_notify".
     */
    public static String getNotifyKey() {
        return getCommandKey() + NOTIFY_SUFFIX;
    }

}
