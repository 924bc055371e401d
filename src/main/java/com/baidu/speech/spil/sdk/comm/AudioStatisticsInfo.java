/*
 * Holds send and receive loss rates and a delay as public fields with accessors. The values can be
 * turned into a map keyed by field name or into a log string.
 */
package com.baidu.speech.spil.sdk.comm;

import java.util.HashMap;
import java.util.Map;

public class AudioStatisticsInfo {
    public AudioStatisticsInfo(){}
    public AudioStatisticsInfo(float sendLostRate, float recvLostRate, int delay) {
        this.sendLostRate = sendLostRate;
        this.recvLostRate = recvLostRate;
        this.delay = delay;
    }

    public float sendLostRate;
    public float recvLostRate;
    public int delay;

    public float getSendLostRate() {
        return sendLostRate;
    }

    public void setSendLostRate(float sendLostRate) {
        this.sendLostRate = sendLostRate;
    }

    public float getRecvLostRate() {
        return recvLostRate;
    }

    public void setRecvLostRate(float recvLostRate) {
        this.recvLostRate = recvLostRate;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    @Override
    public String toString() {
        return "AudioStatisticsInfo{" +
                "sendLostRate=" + sendLostRate +
                ", recvLostRate=" + recvLostRate +
                ", delay=" + delay +
                '}';
    }

    /**
     * Each call makes a new HashMap; the rates box to Float and delay boxes to Integer, so readers
     * must cast to those types. For example, rates 0.5f and 0.25f with delay 40 give
     * sendLostRate=0.5, recvLostRate=0.25, delay=40.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> result = new HashMap<>();
        result.put("sendLostRate", sendLostRate);
        result.put("recvLostRate", recvLostRate);
        result.put("delay", delay);
        return result;
    }
}
