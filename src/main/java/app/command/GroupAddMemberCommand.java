package app.command;

import android.text.TextUtils;
import android.util.Xml;

import com.baidu.hi.entity.GroupMember;
import com.baidu.hi.utils.LogUtil;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

/**
 * 邀请成员加入群聊命令对象
 *
 */
public class GroupAddMemberCommand extends HchatCommandBase {
    public static final String TAG = "GroupAddMemberCommand";

    public final List<GroupMember> members;

    public static final String NAME = "add_member";
    public final long groupId;

    public GroupAddMemberCommand(long groupId, List<GroupMember> members) {
        super(NAME, "1.0");

        addHeader("gid", String.valueOf(groupId));

        this.members = members;
        this.groupId = groupId;
    }

    @Override
    public String buildBody() {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        String body = "";
        try {
            serializer.setOutput(writer);
            serializer.startTag(null, "add_member");
            // A null list gives an empty add_member element.
            if (members != null) {
                for (GroupMember member : members) {
                    serializer.startTag(null, "member");
                    // imid is taken from chatId.
                    serializer.attribute(null, "imid", Long.toString(member.chatId));
                    // The source pair is sent only when both level and createTime are nonzero.
                    // They become src_type and src_id.
                    if (member.level != 0 && member.createTime != 0) {
                        serializer.attribute(null, "src_type", String.valueOf(member.level));
                        serializer.attribute(null, "src_id", String.valueOf(member.createTime));
                    }
                    String name = "";
                    // name comes from nickname, falling back to avatar. When both are empty, no
                    // name attribute is sent.
                    if (!TextUtils.isEmpty(member.nickname)) {
                        name = member.nickname;
                        serializer.attribute(null, "name", name);
                    } else if (!TextUtils.isEmpty(member.avatar)) {
                        name = member.avatar;
                        serializer.attribute(null, "name", name);
                    }
                    serializer.endTag(null, "member");
                }
            }
            serializer.endTag(null, "add_member");
            serializer.endDocument();
        } catch (IllegalArgumentException | IOException | IllegalStateException e) {
            LogUtil.e(TAG,"", e);
        }
        body = writer.toString();
        return body;
    }

    public static String getCommandKey() {
        return "hchat" + SEPARATOR + NAME;
    }

    public static String getNotifyKey() {
        // The notify key is the command key plus "_notify".
        return getCommandKey() + NOTIFY_SUFFIX;
    }

}
