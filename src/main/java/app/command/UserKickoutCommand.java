/*
 * Asks the server to kick out the user's session on another device, sending the user id in a
 * header and the target device's platform in the body.
 */
package app.command;

import android.util.Xml;

import com.baidu.hi.entity.PeerInfo;
import com.baidu.hi.utils.LogUtil;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class UserKickoutCommand extends UserCommand {

	public static final String TAG = "UserKickoutCommand";

	public static final String COMMAND_NAME = "kickout";

	public final long uid;

	public final PeerInfo device;

	public UserKickoutCommand(long uid, PeerInfo device) {
		super(COMMAND_NAME, "1.0");
		this.device = device;
		// uid is assigned before addUidParam because that method reads it for the header.
		this.uid = uid;
		addUidParam();
	}

	@Override
	public String buildBody() {
		final XmlSerializer ser = Xml.newSerializer();
		final StringWriter sw = new StringWriter();
		try {
			ser.setOutput(sw);
			ser.startTag(null, COMMAND_NAME);
			ser.startTag(null, "user");
			// device must be non-null by this point; a NullPointerException is not among the
			// caught types and reaches the caller.
			ser.attribute(null, "platform", String.valueOf(device.platform));
			ser.endTag(null, "user");
			ser.endTag(null, COMMAND_NAME);
			ser.endDocument();
		} catch (IllegalArgumentException | IOException | IllegalStateException e) {
			LogUtil.e(TAG, "", e);
		}
		return sw.toString();
	}

	public static String getCommandKey() {
		return "user:" + COMMAND_NAME;
	}

	public final void addUidParam() {
		addHeader("uid", String.valueOf(uid));
	}
}
