/*
 * Builds the user set request, version 2.7, which reports the user status and whether the app is
 * in the foreground.
 */
package app.command;

import android.util.Xml;

import account2.AccountManager2;

import com.baidu.hi.utils.AppStateUtils;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class UserSetStatusCommand extends ProtocolRequest {
	public static final String TAG = "UserSetStatus";
	public final int status;
	public final String statusText;

	public UserSetStatusCommand(int status, String statusText) {
		super("user", "set", "2.7");
		this.status = status;
		this.statusText = statusText;
		addHeader("uid", String.valueOf(AccountManager2.getInstance().getUserIdValue()));
	}

	@Override
	public String buildBody() {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter stringWriter = new StringWriter();

		try {
			serializer.setOutput(stringWriter);
			serializer.startTag(null, "user");

			serializer.startTag(null, "account");
			// Status 0 leaves out the attribute. Otherwise the text follows a semicolon: status 2
			// with "busy" gives "2;busy", and with null text it gives "2".
			if (status != 0)
				serializer.attribute(null, "status", status + (statusText == null ? "" : ";" + statusText));
			// Side effect: building the body also records the reported mode in
			// AppStateUtils.currentState, 1 for screen on and foreground and 2 otherwise, so each
			// build overwrites it.
			if (AppStateUtils.isScreenOnAndForeground()) {
				serializer.attribute(null, "mobile_mode", String.valueOf(1));
				AppStateUtils.currentState = 1;
			} else {
				serializer.attribute(null, "mobile_mode", String.valueOf(2));
				AppStateUtils.currentState = 2;
			}
			serializer.endTag(null, "account");

			serializer.endTag(null, "user");
			serializer.endDocument();

		} catch (IllegalArgumentException | IOException | IllegalStateException e) {
			LogUtil.e(TAG, "", e);
		}

		// Returned even when a serializer error was caught, so it may be partial.
		String xml = stringWriter.toString();
		StreamUtil.closeQuietly(stringWriter);
		LogUtil.d(TAG, "WWW" + xml);

		return xml;
	}
}
