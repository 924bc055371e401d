/*
 * Builds the user set_data request, version 2.2, that stores per-user settings. Each constructor
 * adds the uid and platform headers. The body is either one field per entry of a given map, or one
 * field whose name comes from the type constant and whose value is the given string.
 */
package app.command;

import android.util.Xml;

import account2.AccountManager2;

import androidx.annotation.NonNull;

import com.baidu.hi.utils.LogUtil;

import java.io.StringWriter;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class UserSetDataCommand extends UserCommand {
	public static final String TAG = "UserSetDataCommand";
	public static final String COMMAND_NAME = "set_data";
	
	public static final int TYPE_MULTI_ONLINE = 1;
	public static final int TYPE_GROUP_ASSISTANT = 2;
	public static final int TYPE_VOIP_E2E = 3;
	public static final int TYPE_BANNER = 4;
	public static final int TYPE_SPECIAL_AT = 5;
	public static final int TYPE_VIP_TOP = 6;
	public static final int TYPE_UNREAD_SUMMARY = 7;
	public static final int TYPE_GROUP_CHATTABS = 8;
	/**
	 * Shares the value 8, so it serializes as group.chattabs.switcher.
	 */
	public static final int TYPE_CHATTABS_ALIAS = 8; // 与TYPE_GROUP_CHATTABS值相同
	/**
	 * Has no case in buildForType, so this type sends a field with only a value attribute.
	 */
	public static final int TYPE_RESERVED = 9;
	public static final int TYPE_SYS_BANNER = 10;
	public static final int TYPE_NOTES_SUMMARY = 11;

	public int type;
	public String value;

	public Map<String, String> params = null;

	/**
	 * Flag form: true sends the value "1" and false sends "0".
	 */
	public UserSetDataCommand(boolean enable, int type) {
		this(enable ? "1" : "0", type);
	}

	@Override
	public String buildBody() {
		// params takes priority; when it is set, type and value are ignored.
		if (params != null) {
			return buildFromMap(params);
		} else {
			return buildForType(type, value);
		}
	}

	public final String buildFromMap(@NonNull Map<String, String> params) {
		final XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startTag(null, "data");
			// One field per entry, in the map's own iteration order.
			for (Map.Entry<String, String> next : params.entrySet()) {
				serializer.startTag(null, "field");
				serializer.attribute(null, "name", next.getKey());
				serializer.attribute(null, "value", next.getValue());
				serializer.endTag(null, "field");
			}
			serializer.endTag(null, "data");
			serializer.endDocument();

		} catch (Exception e) {
			LogUtil.e(TAG, "", e);
		}
		return writer.toString();
	}

	public final String buildForType(int type, String value) {
		final XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startTag(null, "data");
			serializer.startTag(null, "field");
			// Example: type TYPE_BANNER with value "1" gives a data element holding field
			// name="banner.setting" value="1". A type with no case, such as 0 or 9, leaves out the
			// name attribute.
			switch (type) {
			case TYPE_MULTI_ONLINE:
				serializer.attribute(null, "name", "multi.online.switcher");
				break;
			case TYPE_GROUP_ASSISTANT:
				serializer.attribute(null, "name", "group.assistant.switcher");
				break;
			case TYPE_VOIP_E2E:
				serializer.attribute(null, "name", "voip.e2e.encryption");
				break;
			case TYPE_BANNER:
				serializer.attribute(null, "name", "banner.setting");
				break;
			case TYPE_SPECIAL_AT:
				serializer.attribute(null, "name", "special.msg.at.switcher");
				break;
			case TYPE_VIP_TOP:
				serializer.attribute(null, "name", "vip.top.type");
				break;
			case TYPE_UNREAD_SUMMARY:
				serializer.attribute(null, "name", "unread.summary.switcher");
				break;
			case TYPE_GROUP_CHATTABS:
				serializer.attribute(null, "name", "group.chattabs.switcher");
				break;
			case TYPE_SYS_BANNER:
				serializer.attribute(null, "name", "sys.banner.setting");
				break;
			case TYPE_NOTES_SUMMARY:
				serializer.attribute(null, "name", "notes.summary.switcher");
				break;
			}
			serializer.attribute(null, "value", value);
			serializer.endTag(null, "field");
			serializer.endTag(null, "data");
			serializer.endDocument();

		} catch (Exception e) {
			LogUtil.e(TAG, "", e);
		}
		return writer.toString();
	}

	public final void addDefaults() {
		addHeader("uid", String.valueOf(AccountManager2.getInstance().getUserIdValue()));
		// Platform is always sent as 8 by this command.
		addHeader("platform", "8");
	}

	public UserSetDataCommand(String value, int type) {
		super(COMMAND_NAME, "2.2");
		this.type = type;
		this.value = value;
		addDefaults();
	}

	public UserSetDataCommand(Map<String, String> params) {
		super(COMMAND_NAME, "2.2");
		// Placeholders only, since buildBody uses params when it is non-null. If a null map is
		// passed, buildBody falls back to type 0 and writes a field with an empty value and no
		// name.
		this.value = "";
		this.type = 0;
		this.params = params;
		addDefaults();
	}

	/**
	 * 命令名字
	 */
	public static String getCommandName() {
		return "user:" + COMMAND_NAME;
	}

	/**
	 * 设置通知名字
	 */
	public static String getNotifyName() {
		return getCommandName() + "_notify";
	}
}
