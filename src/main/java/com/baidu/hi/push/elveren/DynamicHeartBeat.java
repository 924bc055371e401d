/*
 * Tunes the keep-alive interval for each network type from heartbeat outcomes. For each type,
 * preferences store the tuned interval, a COUNTING or STABLE status and a call counter.
 * getCurrentHeart returns the interval clamped into [75, 300] and wipes the stored state after
 * 2016 calls. onHeartFailure and onHeartSuccess move the interval in steps of 15 and switch
 * status. They use in-memory Heartbeat counters that are shared by all network types.
 */
package com.baidu.hi.push.elveren;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.baidu.hi.push.util.LogUtil2;
import com.baidu.hi.push.util.NetworkTypeUtil;
import com.baidu.hi.push.util.PreferenceStorageUtil;

/**
 * 客户端动态心跳逻辑判断实现
 */

public class DynamicHeartBeat {

    /**
     * 日志统一的TAG定义
     */
    public static final String HEART_TAG = "KeepAliveManager:Dynamic";

    /**
     * 最大心跳成功时间间隔
     */
    public static final int MAX_HEART = 300;

    /**
     * 最小心跳成功时间间隔
     */
    public static final int MIN_HEART = 75;

    /**
     * 初始心跳成功时间间隔
     */
    public static final int INITIAL_HEART = 300;

    /**
     * 心跳步长（增加或减少）
     */
    public static final int HEART_STEP = 15;

    /**
     * Preference上，用于存储心跳状态的key值
     */
    public static final String HEART_STATUS_KEY = "heart_status";

    /**
     * Preference上，用于当前心跳坍塌次数
     */
    public static final String HEART_TIMES_KEY = "heart_times";

    /**
     * 7 * 24 * 12 = 2016 getCurrentHeart calls per network type; after that, the stored state for
     * that type is wiped and tuning restarts from defaults.
     */
    public static final int HEART_TIMES_LIMIT = 7 * 24 * 12;

    /**
     * Preference上，用于存储心跳成功时间间隔
     */
    public static final String SUCCESS_HEART_KEY = "success_heart";

    /**
     * 当前的上下文信息
     */
    public final Context context;

    /**
     * 心跳坍塌的一些计数信息
     */
    public final Heartbeat heartbeat;

    /**
     * 心跳状态，计数状态/稳定状态
     */
    public enum HEART_STATUS {

        /**
         * 计数状态，允许增减心跳大小
         */
        COUNTING(3, 2),

        /**
         * 稳定状态，只能减小心跳
         */
        STABLE(3, Integer.MAX_VALUE);

        /**
         * 最大失败次数
         */
        public final int maxFailureTimes;

        /**
         * 最大成功次数
         */
        public final int maxSuccessTimes;

        HEART_STATUS(int failureTimes, int successTimes) {
            this.maxFailureTimes = failureTimes;
            this.maxSuccessTimes = successTimes;
        }
    }

    /**
     * Heartbeat中的一些状态信息，用于逻辑判断
     */
    public static class Heartbeat {

        /**
         * 当前计数状态的连续坍塌次数
         */
        public int countingFailureTimes;

        /**
         * 当前稳定状态的连续坍塌次数
         */
        public int stableFailureTimes;

        /**
         * 当前计数状态的连续成功连接次数
         */
        public int countingSuccessTimes;

        public Heartbeat() {
            countingFailureTimes = 0;
            stableFailureTimes = 0;
            countingSuccessTimes = 0;
        }

        /**
         * Clears only the failure counters and keeps countingSuccessTimes, which onHeartSuccess
         * depends on.
         */
        public void reset() {
            countingFailureTimes = 0;
            stableFailureTimes = 0;
        }

        @NonNull
        @Override
        public String toString() {
            return "Heartbeat{" +
                    "countingFailureTimes=" + countingFailureTimes +
                    ", stableFailureTimes=" + stableFailureTimes +
                    ", countingSuccessTimes=" + countingSuccessTimes +
                    '}';
        }
    }

    /**
     * 构建一个动态的Heartbeat对象
     * @param context 当前的上下文信息
     */
    public DynamicHeartBeat(Context context) {
        // The Heartbeat counters live only in memory and start at zero, while the interval and
        // status are read back from preferences.
        this.context = context;
        this.heartbeat = new Heartbeat();
    }

    /**
     * 获取当前最大的心跳时间间隔
     * @return 最大的心跳时间间隔
     */
    public int getMaxHeart() {
        return MAX_HEART;
    }

    /**
     * 获取当前最小的心跳时间间隔
     * @return 最小的心跳时间间隔
     */
    public int getMinHeart() {
        return MIN_HEART;
    }

    public int getHeartStep() {
        return HEART_STEP;
    }

    /**
     * 获取当前的心跳状态信息
     */
    @VisibleForTesting
    public HEART_STATUS getHeartStatus() {
        // Reads for the current network type, so the result can change when the device switches
        // networks.
        return readHeartStatus(NetworkTypeUtil.getNetworkType(context));
    }

    public final HEART_STATUS readHeartStatus(String networkType) {
        // A missing entry reads as COUNTING. A stored string must be an enum constant name,
        // because valueOf throws IllegalArgumentException for anything else.
        String status = PreferenceStorageUtil.getStringValue(HEART_STATUS_KEY, networkType, HEART_STATUS.COUNTING.name());
        return HEART_STATUS.valueOf(status);
    }

    public final void saveHeartStatus(String networkType, HEART_STATUS status) {
        PreferenceStorageUtil.saveStringValue(HEART_STATUS_KEY, networkType, status.name());
    }

    public final int getHeartTimes(String networkType) {
        return PreferenceStorageUtil.getIntValue(HEART_TIMES_KEY, networkType, 0);
    }

    public int getHeartTimesLimit() {
        return HEART_TIMES_LIMIT;
    }

    public final void saveHeartTimes(String networkType, int times) {
        PreferenceStorageUtil.saveIntValue(HEART_TIMES_KEY, networkType, times);
    }

    public final int getSuccessHeart(String networkType) {
        // A missing interval reads as INITIAL_HEART, 300, which equals MAX_HEART, so a fresh
        // network starts at the top of the range.
        return PreferenceStorageUtil.getIntValue(SUCCESS_HEART_KEY, networkType, INITIAL_HEART);
    }

    public final void saveSuccessHeart(String networkType, int heart) {
        PreferenceStorageUtil.saveIntValue(SUCCESS_HEART_KEY, networkType, heart);
    }

    public final int getMaxFailureTimes() {
        return HEART_STATUS.COUNTING.maxFailureTimes;
    }

    /**
     * For COUNTING this is 2: the third consecutive success finds a count of 2 and raises the
     * interval.
     */
    public final int getMaxSuccessTimes() {
        return HEART_STATUS.COUNTING.maxSuccessTimes;
    }

    public final int getStableMaxFailureTimes() {
        return HEART_STATUS.STABLE.maxFailureTimes;
    }

    public int getCurrentHeart() {
        final int maxHeart = getMaxHeart();
        final int minHeart = getMinHeart();
        final String networkType = NetworkTypeUtil.getNetworkType(context);

        // Each call increments the counter for this network. When the counter reaches 2016, the
        // call instead wipes the status, interval and counter, so this call returns 300, and the
        // count restarts from 0 on the next call.
        final int heartTimes = getHeartTimes(networkType);
        if (heartTimes >= getHeartTimesLimit()) {
            resetHeartbreak(networkType);
        } else {
            saveHeartTimes(networkType, heartTimes + 1);
        }
        int heart = getSuccessHeart(networkType);
        LogUtil2.debug(HEART_TAG, "getCurrentHeart:" + heartbeat.toString() + " networkType:" + networkType + " successHeart:" + heart);

        // Clamping also switches the status to STABLE. Example: three successes in COUNTING at 300
        // store 315, so the next call returns 300, stores 300 and switches to STABLE. In the same
        // way, a stored 60 comes back as 75.
        if (heart > maxHeart) {
            heart = maxHeart;

            saveSuccessHeart(networkType, maxHeart);
            heartbeat.reset();
            saveHeartStatus(networkType, HEART_STATUS.STABLE);
            LogUtil2.error(HEART_TAG, "getCurrentHeart change to stable sinceOf maxHeart:" + heartbeat.toString() + " networkType:" + networkType);
        } else if (heart < minHeart) {
            heart = minHeart;

            saveSuccessHeart(networkType, minHeart);
            heartbeat.reset();
            saveHeartStatus(networkType, HEART_STATUS.STABLE);
            LogUtil2.error(HEART_TAG, "getCurrentHeart change to stable sinceOf minHeart:" + heartbeat.toString() + " networkType:" + networkType);
        }

        return heart;
    }

    /**
     * 用于坍塌时所操作的信息和逻辑处理
     */
    public void onHeartFailure() {
        // Status and interval are kept per network type, but the counters below are shared, so
        // failures on one network count toward the limit on another.
        final String networkType = NetworkTypeUtil.getNetworkType(context);
        int heart = getSuccessHeart(networkType);
        HEART_STATUS status = readHeartStatus(networkType);
        if (status == HEART_STATUS.COUNTING) {
            // A failure in COUNTING ends the run of successes, so the next step up needs three
            // fresh successes.
            heartbeat.countingSuccessTimes = 0;
            heartbeat.countingFailureTimes++;
            // On the third failure, the interval drops one step and the status becomes STABLE, so
            // 300 becomes 285. The value is not clamped here: 75 would be stored as 60 and clamped
            // by the next getCurrentHeart.
            if (heartbeat.countingFailureTimes >= getMaxFailureTimes()) {
                heart -= getHeartStep();
                saveSuccessHeart(networkType, heart);
                heartbeat.countingFailureTimes = 0;
                status = HEART_STATUS.STABLE;
                saveHeartStatus(networkType, status);
            }
            LogUtil2.error(HEART_TAG, "onHeartFailure, "
                    + heartbeat.toString() + " heartStatus:" + status + " successHeart:" + heart + " networkType:" + networkType);
        } else if (status == HEART_STATUS.STABLE) {
            heartbeat.stableFailureTimes++;
            // On the third failure while STABLE, the interval drops straight to MIN_HEART and the
            // status returns to COUNTING. Example: STABLE at 285, three failures store 75.
            if (heartbeat.stableFailureTimes >= getStableMaxFailureTimes()) {
                heart = getMinHeart();
                saveSuccessHeart(networkType, heart);
                heartbeat.stableFailureTimes = 0;
                status = HEART_STATUS.COUNTING;
                saveHeartStatus(networkType, status);
            }
            LogUtil2.error(HEART_TAG, "onHeartFailure, "
                    + heartbeat.toString() + " heartStatus:" + status + " successHeart:" + heart + " networkType:" + networkType);
        }
    }

    /**
     * 用于成功时候的逻辑处理
     */
    public void onHeartSuccess() {
        final String networkType = NetworkTypeUtil.getNetworkType(context);
        int heart = getSuccessHeart(networkType);
        final HEART_STATUS status = readHeartStatus(networkType);
        if (status == HEART_STATUS.COUNTING) {
            // Example: starting from a count of 0, the first and second successes raise the count
            // to 1 and then 2, with no change to the interval. The third success sees 2, sets the
            // count back to 0 and adds 15, so 75 becomes 90.
            heartbeat.reset();
            if (heartbeat.countingSuccessTimes >= getMaxSuccessTimes()) {
                heartbeat.countingSuccessTimes = 0;
                heart += getHeartStep();
            } else {
                heartbeat.countingSuccessTimes++;
            }
            // Saved even when unchanged; the value can exceed 300 here and is clamped by the next
            // getCurrentHeart.
            saveSuccessHeart(networkType, heart);
            LogUtil2.debug(HEART_TAG, "onHeartSuccess, "
                    + heartbeat.toString() + " heartStatus:" + status + " successHeart:" + heart + " networkType:" + networkType);
        } else if (status == HEART_STATUS.STABLE) {
            // In STABLE, a success only clears the failure counters. The interval does not rise,
            // and only three failures or a reset bring the status back to COUNTING.
            heartbeat.reset();
            LogUtil2.debug(HEART_TAG, "onHeartSuccess, "
                    + heartbeat.toString() + " heartStatus:" + status + " successHeart:" + heart + " networkType:" + networkType);
        }
    }

    /**
     * Clears every key for all network types, but leaves the in-memory counters as they are.
     */
    @VisibleForTesting
    public void resetAllHeartbreak() {
        LogUtil2.debug(HEART_TAG, "resetAllHeartbreak");
        clearSuccessHeart();
        clearHeartStatus();
        clearHeartTimes();
    }

    /**
     * Drops the three entries for one network, so later reads fall back to COUNTING, 300 and 0;
     * the in-memory counters are kept.
     */
    public final void resetHeartbreak(String networkType) {
        LogUtil2.debug(HEART_TAG, "resetHeartbreak:" + "networkType:" + networkType);
        resetSuccessHeart(networkType);
        resetHeartStatus(networkType);
        resetHeartTimes(networkType);
    }

    public final void clearHeartStatus() {
        PreferenceStorageUtil.clear(HEART_STATUS_KEY);
    }

    public final void resetHeartStatus(String networkType) {
        PreferenceStorageUtil.clearValue(HEART_STATUS_KEY, networkType);
    }

    public final void clearHeartTimes() {
        PreferenceStorageUtil.clear(HEART_TIMES_KEY);
    }

    public final void resetHeartTimes(String networkType) {
        PreferenceStorageUtil.clearValue(HEART_TIMES_KEY, networkType);
    }

    public final void clearSuccessHeart() {
        PreferenceStorageUtil.clear(SUCCESS_HEART_KEY);
    }

    public final void resetSuccessHeart(String networkType) {
        PreferenceStorageUtil.clearValue(SUCCESS_HEART_KEY, networkType);
    }
}
