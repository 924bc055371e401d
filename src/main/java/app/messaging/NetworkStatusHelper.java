package app.messaging;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.persenter.InCallPresenter;

import java.util.Map;

import app.meeting.state2.VoipNetworkStatus;

/**
 * Grades a call's network: -1 unknown, 0 good, 1 medium, 2 bad, 3 disconnected. The thresholds
 * of the grades come from the server's voip settings (networkStatusLevelConfig, keyed by grade,
 * each a VoipNetworkStatus string whose rate holds the delay in ms and whose loss fields hold the
 * loss rate); without them the defaults below apply.
 */
public final class NetworkStatusHelper {
    public static final String TAG = "NetworkStatusHelper";
    public static final int[] DEFAULT_DELAY_MS = {200, 300, 400};
    public static final float[] DEFAULT_LOST_RATE = {0.05f, 0.1f, 0.2f};

    /**
     * "enable_broadcast" and "only_for_unmute_user", as the raw attribute strings.
     */
    public static volatile Map<String, String> networkStatusSettings;
    public static volatile Map<String, String> networkStatusLevelConfig;

    private NetworkStatusHelper() {
    }

    public static String[] splitConfig(String config) {
        return TextUtils.isEmpty(config) ? new String[0] : config.split(",");
    }

    /**
     * The grade in a media status string, or -1 when it cannot be read.
     */
    public static int parseStatus(String status) {
        VoipNetworkStatus parsed = VoipNetworkStatus.parse(status);
        return parsed == null ? -1 : parsed.getQuality();
    }

    @Nullable
    public static VoipNetworkStatus levelStatus(int level) {
        Map<String, String> config = networkStatusLevelConfig;
        return config == null ? null : VoipNetworkStatus.parse(config.get(String.valueOf(level)));
    }

    /**
     * The delay in ms up to which (grade 0) or from which (grade 2) a network gets the grade.
     */
    public static int delayTimeFor(int level) {
        VoipNetworkStatus status = levelStatus(level);
        return status != null ? status.getRate() : DEFAULT_DELAY_MS[Math.max(0, Math.min(level, 2))];
    }

    public static float lostRateFor(int level) {
        VoipNetworkStatus status = levelStatus(level);
        return status != null ? status.getPacketLoss() : DEFAULT_LOST_RATE[Math.max(0, Math.min(level, 2))];
    }

    /**
     * Good when both the delay and the worse loss are within grade 0, bad when either reaches
     * grade 2, medium otherwise.
     */
    public static int getNetworkStatusLevel(int delayMs, float upLoss, float downLoss) {
        float loss = Math.max(upLoss, downLoss);
        if (delayMs <= delayTimeFor(0) && loss <= lostRateFor(0)) {
            return 0;
        }
        if (delayMs >= delayTimeFor(2) || loss >= lostRateFor(2)) {
            return 2;
        }
        return 1;
    }

    /**
     * Whether this member's status may be sent to the others: broadcasting must be enabled, and
     * when it is only for unmuted members the microphone must be open.
     */
    public static boolean isBroadcastEnabled(int muteState) {
        Map<String, String> settings = networkStatusSettings;
        if (settings == null || !isTrue(settings.get("enable_broadcast"))) {
            return false;
        }
        return !isTrue(settings.get("only_for_unmute_user")) || muteState == 0;
    }

    public static boolean isTrue(String value) {
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    public static int getNetworkStatusIcon(int level) {
        switch (level) {
            case 0:
                return R.drawable.voip_network_status_good;
            case 1:
                return R.drawable.voip_network_status_medium;
            case 2:
                return R.drawable.voip_network_status_bad;
            case 3:
                return R.drawable.voip_network_status_disconnect;
            default:
                return 0;
        }
    }

    public static String getNetworkStatusText(int level) {
        int res;
        switch (level) {
            case 0:
                res = R.string.voip_network_status_good;
                break;
            case 1:
                res = R.string.voip_network_status_medium;
                break;
            case 2:
                res = R.string.voip_network_status_bad;
                break;
            case 3:
                res = R.string.voip_network_status_disconnect;
                break;
            default:
                res = R.string.voip_network_status_unknown;
                break;
        }
        return HiApplication.context.getString(res);
    }

    /**
     * Writes the current call's network figures to the call log.
     */
    public static void reportCurrentCall() {
        Call call = InCallPresenter.getInstance().getCall();
        if (call != null) {
            VoipFacade.logCallNotice(TAG, "network detail of " + call.getCallId() + ": " + call.timerHelper);
        }
    }
}
