/*
 * Builds the request that removes a manager from a group. The group id goes in the gid header, and
 * buildBody writes each held manager id as an imid attribute inside a delete_manager element.
 */
package app.command;

import android.util.Xml;

import com.baidu.hi.utils.LogUtil;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class GroupDeleteManagerCommand extends HchatCommandBase {
	public static final String TAG = "GroupDeleteManagerCommand";
	public static final String COMMAND_NAME = "delete_manager";
	public final long gid;
	public final List<Long> managers;

	public GroupDeleteManagerCommand(long gid, Long managerId) {
		super(COMMAND_NAME, "1.0");
		this.addHeader("gid", String.valueOf(gid));
		// The list holds exactly the one id given to the constructor, though buildBody loops over
		// it as a list.
		managers = new ArrayList<Long>();
		managers.add(managerId);
		this.gid = gid;
	}

	@Override
	public String buildBody() {
		final XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startTag(null, COMMAND_NAME);
			if (null != managers) {
				for (Long manageid : managers) {
					serializer.startTag(null, "manager");
					serializer.attribute(null, "imid", Long.toString(manageid));
					serializer.endTag(null, "manager");
				}
			}
			serializer.endTag(null, COMMAND_NAME);
			serializer.endDocument();
		} catch (IllegalArgumentException | IOException | IllegalStateException e) {
			LogUtil.e(TAG, "", e);
		}

		return writer.toString();
	}

	/**
	 * delete命令对应的包名字数据
	 */
	public static String getCommandName() {
		return "hchat:" + COMMAND_NAME;
	}

	/**
	 * delete 通知对应的名字数据
	 */
	public static String getNotifyName() {
		return getCommandName() + "_notify";
	}
}
