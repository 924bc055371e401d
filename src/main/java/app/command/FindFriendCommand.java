/*
 * Builds the friend-module find request, which carries the account and search type as headers and
 * has no body.
 */
package app.command;

/**
 * 查找好友
 */
public class FindFriendCommand extends FriendCommandBase {
		
	public String account;
	public int type;

	public static final String COMMAND_NAME = "find";

	public static String getCommandKey() {
		return FriendCommandBase.MODULE + ":" + COMMAND_NAME;
	}

	public FindFriendCommand(String account, int type){
		super(COMMAND_NAME, "1.0");
		this.account = account;
		this.type = type;
		addHeader("account", account);
		addHeader("type", String.valueOf(type));
	}
	
	/**
	 * This constructor sets neither field nor the account and type headers, so only the base uid
	 * header is present.
	 */
	public FindFriendCommand(String account, String deprecated){
		super(COMMAND_NAME, "1.0");
	}

	@Override
	public String buildBody() {
		return null;
	}	

}
