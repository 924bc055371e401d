/*
 * Builds the "msg_request" data-sync request, version 1.5, for one chat. The chat and user fields
 * are assigned before setCommandHead is called, and the name prefix comes from
 * MsgCommandBase.getCommandKey().
 */
package app.command;

import com.baidu.hi.entity.ChatInformation;

/**
 * @description 消息数据同步请求协议
 *
 */
public class MsgRequestCommand extends MessageRequestCommand {
	/**
	 * init construct
	 */
	public MsgRequestCommand(String userId, ChatInformation chatInformation) {
		super("msg_request", "1.5");
		this.chatInformation = chatInformation;
		this.userId = userId;
		setCommandHead();
	}

	public static String commandName() {
		return MsgCommandBase.getCommandKey() + ":msg_request";
	}
}
