/*
 * Builds the quit request for a group. The gid and four verification values all go into headers,
 * and there is no body.
 */
package app.command;

public class QuitGroupCommand extends HchatCommandBase {
	public static final String TAG = " GroupInfoCommand";
	public static final String COMMAND_NAME = "quit";

	public static String getCommandKey() {
		return "hchat" + ":" + COMMAND_NAME;
	}

	/**
	 * The keys are hchat:quit and hchat:quit_notify.
	 */
	public static String getNotifyKey() {
		return getCommandKey() + "_notify";
	}

	public QuitGroupCommand(final long gid, final String verify_url, final String verify_time,
			final String verify_period, final String verify_code) {
		super(COMMAND_NAME, "1.0");
		addHeader("gid", String.valueOf(gid));
		addHeader("v_url", verify_url);
		addHeader("v_time", verify_time);
		addHeader("v_period", verify_period);
		addHeader("v_code", verify_code);
	}

	@Override
	public String buildBody() {
		return null;
	}
}
