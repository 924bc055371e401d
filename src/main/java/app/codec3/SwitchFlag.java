/*
 * Holds one static on/off switch shared by all callers in the process.
 */
package app.codec3;

public final class SwitchFlag {
	/** 开关默认状态为开. */
	public static boolean enabled = true;
	public static boolean isEnabled() {
		return enabled;
	}
	public static void setEnabled(final boolean pEnabled) {
		enabled = pEnabled;
	}
}
