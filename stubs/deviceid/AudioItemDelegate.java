// Stand-in for the handset vendor's identifier service that the device-ID SDK's supplier reads (named
// deviceid.AudioItemDelegate in its code): there is no vendor service here, so it is unsupported
// and has no ids.
package deviceid;

import android.content.Context;

public class AudioItemDelegate {
    public static boolean isSupported() {
        return false;
    }

    public static String getOaid(Context context) {
        return null;
    }

    public static String getAaid(Context context) {
        return null;
    }

    public static String getVaid(Context context) {
        return null;
    }

    public static String getUdid(Context context) {
        return null;
    }
}
