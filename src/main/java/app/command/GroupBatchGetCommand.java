/*
 * Requests group details for a batch of groups in the hchat namespace. The level goes into a
 * header at construction. buildBody writes a group_set element with one group element per Group,
 * carrying its id and timestamp.
 */
package app.command;

import android.util.Xml;

import com.baidu.hi.entity.Group;
import com.baidu.hi.utils.LogUtil;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class GroupBatchGetCommand extends HchatCommandBase {

    public static final String TAG = "GroupBatchGetCommand";

    public static final String COMMAND_NAME = "batch_get";

    /**
     * These are the values for the level header, but the constructor does not check that level is
     * one of them.
     */
    public static final int LEVEL_BASIC = 0;

    public static final int LEVEL_FULL = 1;

    public final int level;

    public final List<Group> groups;

    public GroupBatchGetCommand(int level, List<Group> groups) {
        super(COMMAND_NAME, "1.0");
        this.level = level;
        addHeader("level", String.valueOf(level));
        this.groups = groups;
    }

    @Override
    public String buildBody() {
        final XmlSerializer ser = Xml.newSerializer();
        final StringWriter sw = new StringWriter();
        try {
            ser.setOutput(sw);
            ser.startTag(null, "group_set");
            // A null list gives an empty group_set.
            if (groups != null) {
                for (Group group : groups) {
                    ser.startTag(null, "group");
                    ser.attribute(null, "gid", String.valueOf(group.id));
                    ser.attribute(null, "timestamp", String.valueOf(group.timestamp));
                    ser.endTag(null, "group");
                }
            }
            ser.endTag(null, "group_set");
            ser.endDocument();
        } catch (IOException e) {
            LogUtil.e(TAG, "", e);
        }
        return sw.toString();
    }

    /**
     * 请求key (不用于通知)
     *
     * @return 唯一
     */
    public static String getCommandKey() {
        return "hchat:" + COMMAND_NAME;
    }

}
