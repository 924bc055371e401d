/*
 * Bundles an array of CallStrategyType entries with a separate count of how many to check. It is
 * Serializable together with those entries.
 */
package com.baidu.speech.spil.sdk.comm;

import java.io.Serializable;
import java.util.Arrays;

public class CalleeStrategyInfo implements Serializable {
    /**
     * Keeps the array reference as given. callStrategyCount is stored on its own and nothing ties
     * it to callStrategyTypeArray.length, so a count larger than the array is accepted without
     * complaint.
     */
    public CalleeStrategyInfo(CallStrategyType[] callStrategyTypeArray, int callStrategyCount) {
        this.callStrategyTypeArray = callStrategyTypeArray;
        this.callStrategyCount = callStrategyCount;
    }

    /**
     * 设备类型数组
     */
    public CallStrategyType[] callStrategyTypeArray;

    /**
     * 需要判断设备类型的数量
     */
    public int callStrategyCount;

    public CallStrategyType[] getCallStrategyTypeArray() {
        return callStrategyTypeArray;
    }

    public void setCallStrategyTypeArray(CallStrategyType[] callStrategyTypeArray) {
        this.callStrategyTypeArray = callStrategyTypeArray;
    }

    public int getCallStrategyCount() {
        return callStrategyCount;
    }

    public void setCallStrategyCount(int callStrategyCount) {
        this.callStrategyCount = callStrategyCount;
    }

    @Override
    public String toString() {
        // Arrays.toString renders each entry through CallStrategyType.toString, or prints null for
        // a missing array.
        return "CalleeStrategyInfo{" +
                "callStrategyTypeArray=" + Arrays.toString(callStrategyTypeArray) +
                ", callStrategyCount=" + callStrategyCount +
                '}';
    }
}
