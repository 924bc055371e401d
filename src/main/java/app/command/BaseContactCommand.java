/*
 * Base for contact requests; subclasses give sub-type and version, while the action is always
 * "contact".
 */
package app.command;

public abstract class BaseContactCommand extends ProtocolRequest {
	public static final String TAG = "ContactCommand";
	public static final String ACTION_NAME = "contact";

	public BaseContactCommand(String subType, String version) {
		super(ACTION_NAME, subType, version);
	}

}
