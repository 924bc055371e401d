/*
 * Builds the request that creates a discussion group. The constructor stores the verification
 * values and the optional parent group, and addOptionalParams turns the non-blank ones into
 * headers. Later, buildBody serializes the group settings, the creator name and the member list
 * into a group XML body. The creator comes from the user logged in when the command was built.
 * getCommandName and getNotifyName give the "hchat:create" keys for the request and its
 * notification.
 */
package app.command;

import android.text.TextUtils;

import account2.AccountManager2;

import xml.XmlSerializerImpl;

import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.GroupMember;
import com.baidu.hi.entity.User;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StringCheckUtils;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

/**
 * Create Group Command
 */
public class CreateGroupCommand extends HchatCommandBase {
    public static final String TAG = "GroupCreateCommand";
    public static final String COMMAND_NAME = "create";
    /**
     * Captured once, when the command is made; if no user is logged in it stays null and buildBody
     * leaves out creator_info.
     */
    public final User currentUser = AccountManager2.getInstance().getCurrentUser();
    public final int innerGroup;// 是否是内置讨论组
    public final String url;
    public final String time;
    public final String period;
    public final String code;
    /**
     * Optional: a non-blank name goes into group_info, and an id above zero marks a quick create
     * under that parent group.
     */
    public final Group group;
    public final List<GroupMember> members;

    public CreateGroupCommand(final String url, final String time,
                              final String period, final String code, final List<GroupMember> members, int innerGroup,
                              final Group group) {
        super(COMMAND_NAME, "1.0");
        this.url = url;
        this.time = time;
        this.period = period;
        this.code = code;
        this.group = group;
        // Must run after url, time, period, code and group are assigned, because it reads them to
        // decide which headers to add; members and innerGroup are not used there.
        addOptionalParams();
        this.members = members;
        this.innerGroup = innerGroup;
    }

    @Override
    public String buildBody() {
        final XmlSerializer xmlSerializer = new XmlSerializerImpl();
        final StringWriter sw = new StringWriter();
        try {
            xmlSerializer.setOutput(sw);
            xmlSerializer.startTag(null, "group");
            xmlSerializer.startTag(null, "group_info");
            // Fixed values: friendly_level 3, empty tag and class attributes, and web_visible 0
            // are sent for every group created here.
            xmlSerializer.attribute(null, "friendly_level", String.valueOf(3));
            xmlSerializer.attribute(null, "tag", "");
            xmlSerializer.attribute(null, "class1", "");
            xmlSerializer.attribute(null, "class2", "");
            xmlSerializer.attribute(null, "web_visible", "0");
            xmlSerializer.attribute(null, "inner_group", String.valueOf(innerGroup));
            if (group != null && StringCheckUtils.isNotBlank(group.name)) {
                xmlSerializer.attribute(null, "name", group.name);
            }
            xmlSerializer.endTag(null, "group_info");
            if (currentUser != null) {
                xmlSerializer.startTag(null, "creator_info");
                xmlSerializer.attribute(null, "name", getCreatorName());
                xmlSerializer.endTag(null, "creator_info");
            }

            // add_member is always written, so a null or empty list yields an empty element rather
            // than no element.
            xmlSerializer.startTag(null, "add_member");
            if(members != null && !members.isEmpty()) {
                for (GroupMember member : members) {
                    xmlSerializer.startTag(null, "member");
                    xmlSerializer.attribute(null, "imid",
                            String.valueOf(member.chatId));
                    final int level = member.level;
                    final long timestamp = member.createTime;
                    // The source attributes go out only as a pair; a member with level 2 but
                    // createTime 0 gets neither.
                    if(level != 0 && timestamp != 0L) {
                        xmlSerializer.attribute(null, "src_type", String.valueOf(level));
                        xmlSerializer.attribute(null, "src_id", String.valueOf(timestamp));
                    }
                    // The name falls back from nickname to the avatar field; if both are empty the
                    // member has no name attribute.
                    if(!TextUtils.isEmpty(member.nickname)) {
                        xmlSerializer.attribute(null, "name", member.nickname);
                    } else if(!TextUtils.isEmpty(member.avatar)) {
                        xmlSerializer.attribute(null, "name", member.avatar);
                    }
                    xmlSerializer.endTag(null, "member");
                }
            }
            xmlSerializer.endTag(null, "add_member");
            xmlSerializer.endTag(null, "group");
            xmlSerializer.endDocument();
        } catch (IOException e) {
            LogUtil.e(TAG, e.toString(), e);
        }
        LogUtil.i(TAG, sw.toString());
        return sw.toString();
    }

    /**
     * Requires currentUser to be non-null. Names longer than ten chars are cut: a 12-char nickname
     * returns its first 10, and a null name is returned as null.
     */
    public final String getCreatorName() {
        final String name = currentUser.getNickOrDisplay();
        if (name != null && name.length() > 10) {
            return name.substring(0, 10);
        }
        return name;
    }

    public final void addOptionalParams() {
        if (StringCheckUtils.isNonBlankString(url)) {
            addHeader("v_url", url);
        }

        if (StringCheckUtils.isNonBlankString(time)) {
            addHeader("v_time", time);
        }

        if (StringCheckUtils.isNonBlankString(period)) {
            addHeader("v_period", period);
        }

        if (StringCheckUtils.isNonBlankString(code)) {
            addHeader("v_code", code);
        }
        // Both headers are added together: group id 42 adds parent_gid 42 and quick_create 1,
        // while id 0 or no group adds neither.
        if (group != null && group.id > 0) {
            addHeader("parent_gid", String.valueOf(group.id));
            addHeader("quick_create", "1");
        }

    }

    /**
     * GroupCreate命令对应的协议数据
     */
    public static String getCommandName() {
        return "hchat:" + COMMAND_NAME;
    }

    /**
     * GroupCreate通知对应的协议数据
     */
    public static String getNotifyName() {
        return getCommandName() + "_notify";
    }
}
