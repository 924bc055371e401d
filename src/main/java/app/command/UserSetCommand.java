/*
 * Updates one field of the user's profile, and fieldType chooses which attribute buildBody writes
 * into a single account element. The User-based constructor serves the profile fields and the
 * mode-based one serves the mobile mode. Both constructors add the uid, need_risk and start_time
 * headers.
 */
package app.command;

import android.text.TextUtils;

import com.baidu.hi.entity.User;
import com.baidu.hi.utils.CommonUtil;
import com.baidu.hi.utils.StringCheckUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UserSetCommand extends UserCommand {

	public final long uid;

	public static final String COMMAND_NAME = "set";

    public static final int FIELD_PERSONAL_COMMENT = 1;
    public static final int FIELD_NICKNAME = 3;
    public static final int FIELD_HEAD = 4;
	public static final int FIELD_MOBILE_MODE = 5;
    public static final int FIELD_SEX = 6;

    // 基础的
    public static final int TYPE_BASIC = 1;
    // 部分维度的
    public static final int TYPE_PARTIAL = 2;
    // 生日修改包含BDUSS
    public static final int FIELD_BIRTHDAY = 8;

    public User user;
    /**
     * Defaults to 1 and is sent only for FIELD_MOBILE_MODE.
     */
    public int mode = 1;
    public final int fieldType;

	public UserSetCommand(long uid, User args, int type) {
        super(COMMAND_NAME, "2.7");
        this.uid = uid;
        this.user = args;
        this.fieldType = type;
		addCommonParams();
	}

	@Override
	public String buildBody() {
		final StringBuilder xmlBuilder = new StringBuilder();
        xmlBuilder.append("<user><account ");

        final Map<String, String> map = new HashMap<String, String>();
        switch (fieldType) {
            // Blank or null text fields are sent as empty attributes; a blank nickname, for
            // example, gives nickname="".
            case FIELD_PERSONAL_COMMENT:
                map.put("personal_comment",
                        StringCheckUtils.isNonBlankString(user.personalComment) ? user.personalComment : "");
                break;
            case FIELD_NICKNAME:
                map.put("nickname", StringCheckUtils.isNonBlankString(user.nickname) ? user.nickname : "");
                break;
            case FIELD_HEAD:
                map.put("head", StringCheckUtils.isNonBlankString(user.head) ? user.head : "");
                break;
            case FIELD_SEX:
                // Sex and birthday also carry the user's bduss when it is non-empty, so the
                // account element then has two attributes.
                map.put("sex", user.sex + "");
                String tBduss = user.getBduss();
                if(!TextUtils.isEmpty(tBduss)) {
                    map.put("bduss", tBduss);
                }
                break;
            case FIELD_BIRTHDAY:
                map.put("birthday", user.birthday + "");
                String hbduss = user.getBduss();
                if(!TextUtils.isEmpty(hbduss)) {
                    map.put("bduss", hbduss);
                }
                break;
			case FIELD_MOBILE_MODE:
				map.put("mobile_mode", String.valueOf(mode));
				break;
            // Any other fieldType writes no attribute, giving <user><account /></user>.
            default:
                break;
        }

		final Set<String> keys = map.keySet();
		String value;
		// HashMap iteration order is unspecified, so when there are two entries their attribute
		// order in the output is not fixed.
		for (String k : keys) {
			xmlBuilder.append(k);
			xmlBuilder.append("=\"");
			value = map.get(k);
            // Empty values are written as an empty attribute with no escaping, and all other
            // values pass through CommonUtil.escapeXml; FIELD_SEX with sex 1 and no bduss yields
            // <user><account sex="1" /></user>.
            if(!TextUtils.isEmpty(value)) {
                // xml转码
                xmlBuilder.append(CommonUtil.escapeXml(value));
            }
			xmlBuilder.append("\" ");
		}

		xmlBuilder.append("/></user>");
		return xmlBuilder.toString();
	}

	public final void addCommonParams() {
		addHeader("uid", String.valueOf(uid));
        addHeader("need_risk", String.valueOf(1));
        // start_time is the wall-clock time in milliseconds, taken when the command is
        // constructed.
        addHeader("start_time", String.valueOf(System.currentTimeMillis()));
    }

    /**
     * 请求key (不用于通知)
     *
     * @return 唯一
     */
    public static String getCommandKey() {
        return "user:" + COMMAND_NAME;
    }

	/**
	 * This constructor leaves user null, so it fits only FIELD_MOBILE_MODE; the other field types
	 * read user and would throw.
	 */
	public UserSetCommand(long uid, int mode, int fieldTypeParam) {
		super(COMMAND_NAME, "2.7");
		this.uid = uid;
		this.mode = mode;
		this.fieldType = fieldTypeParam;
		addCommonParams();
	}
}
