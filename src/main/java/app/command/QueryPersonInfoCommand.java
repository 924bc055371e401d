/*
 * Queries the current user's profile as the "query" command of the user namespace, with the uid
 * header taken from the account manager. keyOnly chooses between asking for only the key field and
 * asking for a fixed list of profile fields.
 */
package app.command;

import account2.AccountManager2;

public class QueryPersonInfoCommand extends UserCommand {
	public static final String TAG = "QueryPersonInfo";
	public static final String NAMESPACE = "query";
	/**
	 * This is read only in buildBody, so changing it after construction still takes effect.
	 */
	public boolean keyOnly = false;

	public QueryPersonInfoCommand() {
		super(NAMESPACE, "1.14");
		addHeader("uid", String.valueOf(AccountManager2.getInstance().getUserIdValue()));
	}
	
	public QueryPersonInfoCommand(boolean keyonly) {
		super(NAMESPACE, "1.14");
		addHeader("uid", String.valueOf(AccountManager2.getInstance().getUserIdValue()));
		this.keyOnly = keyonly;
	}

	/**
	 * 请求key (不用于通知)
	 *
	 * @return 唯一
	 */
	public static String getCommandKey() {
		return "user:" + NAMESPACE;
	}

	@Override
	public String buildBody() {
		if (keyOnly)
			return "<query fields=\"key\" />";
		else
			return "<query fields=\"baiduid;personal_comment;birthday;head;name;nickname;sex;friendly_level;tmsg_policy\" />";
	}
}
