/*
 * Base for friend-module requests, where each construction adds a uid header holding the current
 * account's user id.
 */
package app.command;

import account2.AccountManager2;

/**
 * 好友管理接口
 *
 */
public abstract class FriendCommandBase extends ProtocolRequest {
	public static final String MODULE = "friend";
	
	public FriendCommandBase(String action, String version){
		super(MODULE, action, version);

        addHeader("uid", String.valueOf(AccountManager2.getInstance().getUserIdValue()));
	}
}
