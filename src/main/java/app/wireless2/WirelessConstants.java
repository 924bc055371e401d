/*
 * Shared constants for the wireless feature: event codes, two type values, string values and
 * bundle keys. It also holds broadcast action names built on PACKAGE_NAME, plus timing and retry
 * limits.
 */
package app.wireless2;

public interface WirelessConstants {
    /**
     * The event codes run from 1002 to 1007 with no gaps, and CODE_TIMEOUT sits apart at 2000.
     */
    int CODE_KICK_OFF_START = 1002;
    int CODE_KICK_OFF_END = 1003;
    int CODE_LOCATION_START = 1004;
    int CODE_LOCATION_BACK = 1005;
    int CODE_LOCATION_STOP = 1006;
    int CODE_HELP = 1007;
    public static final int CODE_TIMEOUT = 2000;

    int TYPE_ONE = 1;
    int TYPE_TWO = 2;

    String VALUE_DEFAULT = "default";
    String VALUE_BACK = "back";
    String VALUE_STOP = "stop";

    String KEY_LANGUAGE = "language";
    String KEY_WIRELESS_CODE = "wirelessCode";
    String KEY_USER_NAME = "userName";
    String KEY_SERVER_URL = "serverUrl";

    String PACKAGE_NAME = "com.baidu.hi.wireless";

    /**
     * Each action is PACKAGE_NAME plus a suffix, e.g. "com.baidu.hi.wireless.event.KICK_OFF".
     */
    String ACTION_KICK_OFF = PACKAGE_NAME + ".event.KICK_OFF";
    String ACTION_SHOW_HELP = PACKAGE_NAME + ".event.SHOW_HELP";
    String ACTION_REFRESH_LOCATION = PACKAGE_NAME + ".event.REFRESH_LOCATION";
    String ACTION_REFRESH_LOCATION_BACK = PACKAGE_NAME + ".event.REFRESH_LOCATION_BACK";
    String ACTION_REFRESH_LOCATION_STOP = PACKAGE_NAME + ".event.REFRESH_LOCATION_STOP";

    String KEY_REMOTE_COUNT = "remoteCount";
    String KEY_LOCATIONS = "locations";
    String KEY_SDK_VERSION = "sdkVersion";

    /**
     * 300000 milliseconds, which is five minutes.
     */
    int INTERVAL_MILLIS = 5 * 60 * 1000;
    /**
     * 600 seconds, which is ten minutes; the unit is seconds, unlike INTERVAL_MILLIS.
     */
    int INTERVAL_SECONDS = 10 * 60;

    int RETRY_COUNT = 2;
    int MAX_RETRY_COUNT = 6;
}
