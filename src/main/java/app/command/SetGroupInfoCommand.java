/*
 * Changes one group setting. The gid travels as a header, and the body is a group element carrying
 * the attributes chosen by type, each set to value. The TYPE_ constants select the attribute name,
 * and value is sent unchanged.
 */
package app.command;

import com.baidu.hi.utils.LogUtil;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

import xml.XmlSerializerImpl;

/**
 * 
 * <!-- 设置群简介 测试用例 -->

<hchat ver="2.0" module="im" action="set_info" >
	<header>
	    <param name="gid" value="107000026471043" />
	</header>
    <body version="1.0" time="">
	        <group name="talktalk" desc="这是一块神奇的土地" bulletin="公告"/> 
	 </body> 
</hchat>
 * 
 */
public class SetGroupInfoCommand extends HchatCommandBase {

	public static final String TAG = "GroupSetInfoCommand";
	public static final String COMMAND_NAME = "set_info";
	/**
	 * These are the codes buildBody handles. Codes 1 to 9 and 16 to 22 are defined, and any other
	 * code produces a group element with no attributes.
	 */
	public static final int TYPE_BULLETIN = 1;
	public static final int TYPE_DESC = 2;
	public static final int TYPE_NAME = 3;
	public static final int TYPE_HEAD = 4;
	public static final int TYPE_INNER_GROUP = 5;
	public static final int TYPE_QUIET_QUIT = 6;
	public static final int TYPE_WATER_MARK = 7;
	public static final int TYPE_FRIENDLY_LEVEL = 8;
	public static final int TYPE_QUIET_JOIN = 9;
    public static final int TYPE_MANAGE_MODE = 16;
    public static final int TYPE_AT_ALL = 17;
    public static final int TYPE_SEARCH_ABILITY = 18;
    public static final int TYPE_GEN_ALIAS = 19;
    public static final int TYPE_EMAIL_ABILITY = 20;
    public static final int TYPE_VISIBLE_MSG = 21;
    public static final int TYPE_TOP_MSG_ABILITY = 22;

	public final int type;
	public final String value;

	/**
	 * The keys are hchat:set_info and hchat:set_info_notify.
	 */
	public static String getCommandKey() {
		return "hchat" + ":" + COMMAND_NAME;
	}

	public static String getNotifyKey() {
		return getCommandKey() + "_notify";
	}

	/**
	 * Nothing here checks type against the defined codes, so only buildBody's switch decides what
	 * is sent.
	 */
	public SetGroupInfoCommand(final long gid, final int type, final String value) {
		super(COMMAND_NAME, "1.0");
		addHeader("gid", Long.toString(gid));
		this.type = type;
		this.value = value;
	}

	public int getType() {
		return type;
	}

	@Override
	public String buildBody() {
		// Uses XmlSerializerImpl, the same serializer as the group card command.
		XmlSerializer seriserer = new XmlSerializerImpl();
		StringWriter qStringWriter = new StringWriter();

		try {
			seriserer.setOutput(qStringWriter);
			seriserer.startTag(null, "group");
			// Each case maps one code to its attribute. For example, type 3 with value talktalk
			// yields a group element whose only attribute is name="talktalk".
			switch (type) {
                case TYPE_BULLETIN:
                    seriserer.attribute(null, "bulletin", value);
                    break;
                case TYPE_DESC:
                    seriserer.attribute(null, "desc", value);
                    break;
                case TYPE_NAME:
                    seriserer.attribute(null, "name", value);
                    break;
                case TYPE_HEAD:
                    seriserer.attribute(null, "head", value);
                    break;
                case TYPE_INNER_GROUP:
                    seriserer.attribute(null, "inner_group", value);
                    break;
                case TYPE_QUIET_QUIT:
                    seriserer.attribute(null, "quiet_quit", value);
                    break;
                case TYPE_WATER_MARK:
                    seriserer.attribute(null, "water_mark", value);
                    break;
                case TYPE_FRIENDLY_LEVEL:
                    seriserer.attribute(null, "friendly_level", value);
                    break;
                case TYPE_QUIET_JOIN:
                    seriserer.attribute(null, "quiet_join", value);
                    break;
                case TYPE_MANAGE_MODE:
                    seriserer.attribute(null, "manage_mode", value);
                    break;
                // The attribute name is at_all_ability, not at_all.
                case TYPE_AT_ALL:
                    seriserer.attribute(null, "at_all_ability", value);
                    break;
                // TYPE_SEARCH_ABILITY and TYPE_GEN_ALIAS share this branch, so either code sends
                // both search_ability and gen_alias with the same value.
                case TYPE_SEARCH_ABILITY:
                case TYPE_GEN_ALIAS:
                    seriserer.attribute(null, "search_ability", value);
                    seriserer.attribute(null, "gen_alias", value);
                    break;
                case TYPE_EMAIL_ABILITY:
                    seriserer.attribute(null, "email_ability", value);
                    break;
                case TYPE_VISIBLE_MSG:
                    seriserer.attribute(null, "visible_msg", value);
                    break;
                case TYPE_TOP_MSG_ABILITY:
                    seriserer.attribute(null, "top_msg_ability", value);
                    break;
                // Unknown codes land here and still send an empty group element instead of
                // failing.
                default:
                    break;
			}
			seriserer.endTag(null, "group");
			seriserer.endDocument();
		} catch (IOException e) {
			// Only IOException is caught, so other serializer exceptions reach the caller.
			LogUtil.e(TAG, e.toString());
		}
		return qStringWriter.toString();
	}
}
