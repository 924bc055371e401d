/*
 * Sets a member's card name in a group. The gid goes into a header, and the body is one card
 * element with imid, name and an always-empty remark. It serializes with XmlSerializerImpl rather
 * than the platform serializer that the friend commands use.
 */
package app.command;

import com.baidu.hi.utils.LogUtil;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

import account2.AccountManager2;
import xml.XmlSerializerImpl;

/**
 * 
 * <!-- 设置群名片 测试用例 -->
 * 
 * <hchat ver="1.0" module="im" action="set_card">
	    <header>
	    <param name="gid" value="107000026471043" />
	    </header>
	    <body version="1.0" time="22">
			        <card imid="11212" name="示例名片" remark="" /> 
			   </body> 
 * </hchat>
 */

public class SetGroupCardCommand extends HchatCommandBase {

	public static final String TAG = "GroupSetCardCommand";
	public static final String COMMAND_NAME = "set_card";

	public final long imid;
	public final String cardName;

	/**
	 * The keys are hchat:set_card and hchat:set_card_notify.
	 */
	public static String getCommandKey() {
		return "hchat" + ":" + COMMAND_NAME;
	}

	public static String getNotifyKey() {
		return getCommandKey() + "_notify";
	}

	public SetGroupCardCommand(long gid, long imid, final String cardName) {
		super(COMMAND_NAME, "1.0");
		addHeader("gid", Long.toString(gid));
		this.imid = imid;
		this.cardName = cardName;
	}

	/**
	 * Defaults imid to the current account's user id, so the card that gets set is the user's own.
	 */
	public SetGroupCardCommand(long gid, final String cardName) {
		this(gid, AccountManager2.getInstance().getUserIdValue(), cardName);
	}

	@Override
	public String buildBody() {
		XmlSerializer seriserer = new XmlSerializerImpl();
		StringWriter qStringWriter = new StringWriter();

		try {
			seriserer.setOutput(qStringWriter);
			seriserer.startTag(null, "card");
			seriserer.attribute(null, "imid", String.valueOf(imid));
			seriserer.attribute(null, "name", cardName);
			seriserer.attribute(null, "remark", "");
			seriserer.endTag(null, "card");
			
			seriserer.endDocument();
		} catch (IOException e) {
			// Only IOException is caught, so a runtime exception from the serializer propagates to
			// the caller.
			LogUtil.e(TAG, e.toString());
		}
		return qStringWriter.toString();
	}
}
