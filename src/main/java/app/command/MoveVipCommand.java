/*
 * Moves the user's VIP setting from one chat to another in the user namespace. The fixed vip type
 * 1 and the current user id go in headers, and both chat ids go in the body.
 */
package app.command;

import androidx.annotation.NonNull;

import account2.AccountManager2;

public class MoveVipCommand extends UserCommand {
	@NonNull
	public final String vipType;
	public final long fromChatId;
	public final long toChatId;

	public static final String COMMAND_NAME = "move_vip";

	public MoveVipCommand(long fromChatId, long toChatId) {
		super(COMMAND_NAME, "1.1");
		vipType = "1";
		this.fromChatId = fromChatId;
		this.toChatId = toChatId;
		addHeader("vip_type", "1");
		addHeader("uid", String.valueOf(AccountManager2.getInstance().getUserIdValue()));
	}

	@Override
	public String buildBody() {
		if ("1".equals(vipType)) {
			// Chats 10 and 20 give <vip_info from_chat_id="10" to_chat_id="20" />.
			return "<vip_info from_chat_id=\"" + fromChatId + "\" to_chat_id=\"" + toChatId + "\" />";
		} else {
			return null;
		}
	}

	public static String getCommandKey() {
		return "user:" + COMMAND_NAME;
	}

	/**
	 * 仅用于通知
	 */
	public static String getNotifyKey(){
		return getCommandKey() + "_notify";
	}
}
