package app.command;

import android.util.Xml;

import com.baidu.hi.utils.LogUtil;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

/**
 * 添加群管理员命令对象
 *
 */
public class GroupAddManagerCommand extends HchatCommandBase {
    public static final String TAG = "GroupAddManagerCommand";

    public final List<Long> managerIds;

    public static final String NAME = "add_manager";
    public final long groupId;

    public GroupAddManagerCommand(long groupId, List<Long> managerIds) {
        super(NAME, "1.0");

        // The group goes in the gid header. The body lists only managers.
        addHeader("gid", String.valueOf(groupId));

        this.managerIds = managerIds;
        this.groupId = groupId;
    }

    @Override
    public String buildBody() {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        String body = "";
        try {
            serializer.setOutput(writer);
            serializer.startTag(null, "add_manager");
            // A null list gives an empty add_manager element.
            if (managerIds != null) {
                for (Long managerId : managerIds) {
                    serializer.startTag(null, "manager");
                    // Each id must be non-null to unbox. Duplicates are sent as separate manager
                    // elements.
                    serializer.attribute(null, "imid", Long.toString(managerId));
                    serializer.endTag(null, "manager");
                }
            }
            serializer.endTag(null, "add_manager");
            serializer.endDocument();
        } catch (IllegalArgumentException | IOException | IllegalStateException e) {
            LogUtil.e(TAG,"", e);
        }
        body = writer.toString();
        return body;
    }

    /**
     * This is the single-manager form. It wraps the id in a new list, so the body is built the
     * same way.
     */
    public GroupAddManagerCommand(long groupId, Long managerId) {
        super(NAME, "1.0");

        addHeader("gid", String.valueOf(groupId));

        managerIds = new ArrayList<>();
        managerIds.add(managerId);
        this.groupId = groupId;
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
