/*
 * Pairs a device type code with a delay value in a Serializable object, which CalleeStrategyInfo
 * keeps in an array.
 */
package com.baidu.speech.spil.sdk.comm;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and any change to
 * its fields or methods changes that id.
 */
public class CallStrategyType implements Serializable {

    public CallStrategyType(int devType, int delayTime) {
        this.devType = devType;
        this.delayTime = delayTime;
    }

    /**
     * 设备类型
     */
    public int devType;

    /**
     * 延时接听时间
     */
    public int delayTime;

    public int getDevType() {
        return devType;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    public int getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    @Override
    public String toString() {
        return "CallStrategyType{" +
                "devType=" + devType +
                ", delayTime=" + delayTime +
                '}';
    }
}
