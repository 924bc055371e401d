package app.command;

import com.baidu.hi.bean.command.VerifyCodeType;

/**
 * 验证命令
 *
 */
public class VerifyCommand extends ProtocolRequest {
	
	public static final String TAG = "Verify";
	public static final String MODULE_NAME = "security";
	public static final String COMMAND_NAME = "verify";

	public final long uid;
	public final String lid;
	public final long friend;
	public final long uid2;
	/**
	 * Must be non-null, since a switch on a null enum throws NullPointerException.
	 */
	public final VerifyCodeType type;
	
	/**
	 * init verify cmd
	 * 
	 * @param type get code type
	 * @param uid uid
	 * @param lid lid
	 * @param friend friend id if add friend then other is zero
	 * @param uid2 uid2
	 */
	public VerifyCommand(VerifyCodeType type, long uid, String lid, long friend, long uid2) {
		super(MODULE_NAME, COMMAND_NAME, "2.0");
		
		this.uid = uid;
		this.lid = lid;
		this.friend = friend;
		this.uid2 = uid2;
		this.type = type;
		// uid2 is sent only when it is non-zero.
		if (uid2 != 0) {
			addHeader("uid2", String.valueOf(uid2));
		}
		addParams();
	}
	
	public final void addParams() {
		addHeader("uid", String.valueOf(uid));
		addHeader("lid", lid);
		switch (type) {
		// friend is sent only for add-friend codes. For every other type it is ignored.
		case VerifyCodeAddFriend:
			addHeader("friend", String.valueOf(friend));
			break;
		default:
			break;
		}
		addHeader("type", type.getValue() + "");
	}

	/**
	 * get cmd
	 * 
	 * @return cmd
	 */
	public static String commandName() {
		return MODULE_NAME + ":" + COMMAND_NAME;
	}

	@Override
	public String buildBody() {
		return null;
	}

	@Override
	public String toString() {
		return "VerifyCommand [uid=" + uid + ", lid=" + lid + ", friend=" + friend + ", uid2=" + uid2 + ", type=" + type
				+ "]";
	}
}
