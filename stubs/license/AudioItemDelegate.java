// Stand-in for the cloud media player SDK's licence holder: the licence is granted by the SDK's
// licence server, which is out of reach here, so init never obtains one and every feature check
// answers false.
package license;

import android.content.Context;

import java.util.Set;

public final class AudioItemDelegate {

    /** The features a granted licence enables; null while no licence is held. */
    private static volatile Set<String> license;

    private AudioItemDelegate() {
    }

    public static Set<String> getLicense() {
        return license;
    }

    /**
     * Asks for the licence of the access key; the licence server refuses, so none is held.
     */
    public static void init(Context context, String ak) {
        license = null;
    }

    private static boolean enabled(String feature) {
        Set<String> granted = license;
        return granted != null && granted.contains(feature);
    }

    public static boolean isHdrEnabled() {
        return enabled("hdr");
    }

    public static boolean isRtcPlayerEnabled() {
        return enabled("rtc_player");
    }

    public static boolean isSrEnabled() {
        return enabled("sr");
    }

    public static boolean isVirtualLiveEnabled() {
        return enabled("virtual_live");
    }

    public static boolean isVrEnabled() {
        return enabled("vr");
    }

    public static boolean isWanosEnabled() {
        return enabled("wanos");
    }

    public static boolean isExtraFeatureEnabled() {
        return enabled("extra");
    }
}
