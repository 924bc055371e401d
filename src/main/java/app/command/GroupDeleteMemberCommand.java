/*
 * Builds the hchat "delete_member" request, version 1.0, which removes members from a group. The
 * gid header names the group. The body is a delete_member element with one member child per
 * GroupMember, carrying imid from chatId and an optional name.
 */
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
 * @description 组删除成员请求包
 *
 */
public class GroupDeleteMemberCommand extends HchatCommandBase {

    public static final String COMMAND_NAME = "delete_member";
    public static final String TAG = "GroupDeleteMemberCommand";

    public final long groupId;

    /**
     * May be null; the body is then an empty delete_member element.
     */
    public final List<GroupMember> members;

    /**
     * init member cmd
     *
     * @param groupId group id
     * @param members member
     */
    public GroupDeleteMemberCommand(long groupId, List<GroupMember> members) {
        super(COMMAND_NAME, "1.0");
        addHeader("gid", String.valueOf(groupId));
        this.members = members;
        this.groupId = groupId;
    }

    /**
     * get command name
     *
     * @return cmd name
     */
    public static String commandName() {
        return "hchat:" + COMMAND_NAME;
    }

    /**
     * get notify cmd name
     *
     * @return notify name
     */
    public static String notifyCommandName() {
        return commandName() + "_notify";
    }

    @Override
    public String buildBody() {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            serializer.startTag(null, COMMAND_NAME);
            if (members != null) {
                for (GroupMember member : members) {
                    serializer.startTag(null, "member");
                    serializer.attribute(null, "imid", String.valueOf(member.chatId));
                    // The name comes from nickname when it is non-empty, otherwise from avatar. It
                    // is left out when both are empty.
                    if (!TextUtils.isEmpty(member.nickname)) {
                        serializer.attribute(null, "name", member.nickname);
                    } else if (!TextUtils.isEmpty(member.avatar)) {
                        serializer.attribute(null, "name", member.avatar);
                    }
                    serializer.endTag(null, "member");
                }
            }
            serializer.endTag(null, COMMAND_NAME);
            serializer.endDocument();
        } catch (IllegalArgumentException | IOException | IllegalStateException e) {
            // Errors are logged, and the partially written text is returned instead of an
            // exception.
            LogUtil.e(TAG, "", e);
        }
        return writer.toString();
    }
}
