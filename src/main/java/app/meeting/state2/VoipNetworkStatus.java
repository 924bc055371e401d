package app.meeting.state2;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.messaging.Logger2;
import app.messaging.NetworkStatusHelper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Network quality for a call: a level, a delay, packet loss, a rate and separate send and receive
 * loss rates. parse fills an instance from a four-field string, and copyFrom moves the
 * measurements between instances. Reports passed to addHistory go into a ten-slot ring that
 * isTimeout scans, while recordQuality counts how often each level occurs.
 */
public class VoipNetworkStatus {

    public static final String TAG = "VoipNetworkStatusBean";

    /**
     * 网络状况缺省、良好、一般、糟糕
     */
    public int quality = -1;

    /**
     * Units are not set here; the value is stored as given.
     */
    public float delay;

    public float packetLoss;

    /** The engine's send and receive loss rates, reported apart. */
    public float sendLostRate;
    public float recvLostRate;

    /**
     * Filled from the constructor or setter argument named width.
     */
    public int rate;

    public static final String QUALITY_GOOD        = "good";
    public static final String QUALITY_MEDIUM      = "medium";
    public static final String QUALITY_BAD         = "bad";
    public static final String QUALITY_DISCONNECT  = "disconnect";

    /**
     * 记录历史数量
     */
    public static final int HISTORY_SIZE = 10;

    /**
     * 网络的历史状态
     */
    public final VoipNetworkStatus[] history = new VoipNetworkStatus[HISTORY_SIZE];
    /**
     * Counts every addHistory call and is never wrapped; the slot used is this count modulo
     * HISTORY_SIZE.
     */
    public int historyCursor = 0;
    /**
     * Empty until the first recordQuality call fills it with the four level names.
     */
    public final Map<String, Integer> qualityCounts = new HashMap<>(4);

    public VoipNetworkStatus(int quality, int width, float delay, float packetLoss) {
        // The quality is taken as given here, unlike in the three-argument constructor.
        this.quality = quality;
        this.rate = width;
        this.delay = delay;
        this.packetLoss = packetLoss;
    }

    public VoipNetworkStatus(int rate, float delay, float packetLoss) {
        // The level comes from NetworkStatusHelper, computed from the three measurements.
        quality = NetworkStatusHelper.getNetworkStatusLevel(rate, delay, packetLoss);
        this.rate = rate;
        this.delay = delay;
        this.packetLoss = packetLoss;
    }

    /**
     * 解析网络状态字符串
     */
    @Nullable
    public static VoipNetworkStatus parse(String config) {
        String[] params = NetworkStatusHelper.splitConfig(config);
        // Exactly four fields are required, in the same order that toString prints them: quality,
        // delay, packet loss, rate.
        if (params.length != 4) {
            Logger2.logCallNotice(TAG, "params mediaStatus is invalid! mediaStatus = " + config);
            return null;
        }

        VoipNetworkStatus networkStatus = new VoipNetworkStatus();
        try {
            networkStatus.setQuality(Integer.parseInt(params[0]));
            networkStatus.setDelay(Float.parseFloat(params[1]));
            networkStatus.setPacketLoss(Float.parseFloat(params[2]));
            networkStatus.setRate(Integer.parseInt(params[3]));
            return networkStatus;
        } catch (Exception e) {
            Logger2.logCallError(TAG, "Parse media status error," + config, e);
            return null;
        }
    }

    public void addHistory(@NonNull VoipNetworkStatus status) {
        // After 12 calls, slots 0 and 1 hold the 11th and 12th reports and slots 2 to 9 hold the
        // 3rd to 10th, so the ring keeps the latest ten.
        history[historyCursor++ % HISTORY_SIZE] = status;
    }

    public VoipNetworkStatus() {

    }

    public int getRate() {
        return rate;
    }

    public float getPacketLoss() {
        return packetLoss;
    }

    public float getSendLostRate() {
        return sendLostRate;
    }

    public float getRecvLostRate() {
        return recvLostRate;
    }



    /**
     * 记录各网络等级出现的次数
     *
     * @param quality 网络等级
     */
    public void recordQuality(int quality) {
        // The counts are filled lazily, on the first call.
        if (qualityCounts.size() == 0) {
            initCounts();
        }
        String qualityStr = qualityName(quality);
        // Levels outside 0 to 3 map to an empty name and are not counted.
        if (TextUtils.isEmpty(qualityStr)) {
            return;
        }
        // Never null: every name qualityName returns was added by initCounts.
        int count = qualityCounts.get(qualityStr);
        qualityCounts.put(qualityStr, ++count);
    }

    /**
     * Sets all four counts to zero, which also resets counts after use.
     */
    public final void initCounts() {
        qualityCounts.put(QUALITY_GOOD, 0);
        qualityCounts.put(QUALITY_BAD, 0);
        qualityCounts.put(QUALITY_MEDIUM, 0);
        qualityCounts.put(QUALITY_DISCONNECT, 0);
    }

    /**
     * Copies only the four measurements and the two loss rates; history and counts stay as they
     * are. A null argument changes nothing.
     */
    public void copyFrom(VoipNetworkStatus networkStatus) {
        if (networkStatus == null) {
            return;
        }
        this.quality = networkStatus.quality;
        this.rate = networkStatus.rate;
        this.packetLoss = networkStatus.packetLoss;
        this.delay = networkStatus.delay;
        this.sendLostRate = networkStatus.sendLostRate;
        this.recvLostRate = networkStatus.recvLostRate;
    }

    /**
     * 0 to 3 map to good, medium, bad and disconnect; any other value gives an empty string.
     */
    public final String qualityName(int quality) {
        switch (quality) {
            case 0:
                return QUALITY_GOOD;
            case 1:
                return QUALITY_MEDIUM;
            case 2:
                return QUALITY_BAD;
            case 3:
                return QUALITY_DISCONNECT;
            default:
                return "";
        }
    }

    public int getQuality() {
        return quality;
    }

    public float getDelay() {
        return delay;
    }

    public boolean isUnknown() {
        // -1 is the starting value until a level is set.
        return -1 == quality;
    }

    public boolean isGood() {
        return quality == 0;
    }

    public boolean isDisconnected() {
        return 3 == quality;
    }

    /**
     * 网络糟糕
     */
    public boolean isWeakNetwork() {
        return 2 == quality;
    }

    /**
     * Media counts as ready once a level has been reported and it is not disconnected.
     */
    public boolean isMediaReady() {
        return !isUnknown() && !isDisconnected();
    }

    /**
     * Timed out: a full history of reports has come in and every one of them was disconnected.
     */
    public boolean isTimeout() {
        // Fewer than ten reports can never count as a timeout.
        if (historyCursor < HISTORY_SIZE) {
            return false;
        }
        // An empty slot or any report that is not disconnected ends the check early with false.
        for (VoipNetworkStatus status : history) {
            if (status == null || !status.isDisconnected()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Still waiting for the connection: neither ready nor timed out.
     */
    public boolean isRunning() {
        return !isMediaReady() && !isTimeout();
    }

    public void setRate(int width) {
        this.rate = width;
    }

    public void setPacketLoss(float packetLoss) {
        this.packetLoss = packetLoss;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setDelay(float delay) {
        this.delay = delay;
    }




    @Override
    public String toString() {
        // Uses the default locale, so the decimal separator of the floats can vary.
        return String.format(Locale.getDefault(), "%d,%s,%s,%s", quality, delay, packetLoss, rate);
    }
}
