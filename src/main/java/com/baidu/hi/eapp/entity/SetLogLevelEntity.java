/*
 * Carries a log-level command made of a duration and an SLevel, where SLevel pairs each server
 * level number with a client level number. parseBySLevel turns an incoming server number into a
 * constant, and getCLevel then gives its client number.
 */
package com.baidu.hi.eapp.entity;

import app.entity.ContentEntity;

public class SetLogLevelEntity extends ContentEntity {
    public enum SLevel {
        S_INFO(0, 4),

        S_DEBUG(10, 2),

        S_LOG(20, 8),

        /**
         * S_ERROR and S_FATAL share client level 16, so getCLevel cannot tell them apart.
         */
        S_ERROR(30, 16),

        S_FATAL(40, 16);

        /**
         * Matches sLevel exactly. parseBySLevel(20) gives S_LOG with cLevel 8, while any unmatched
         * number, such as 15 or -1, falls back to S_FATAL with cLevel 16.
         */
        public static SLevel parseBySLevel(int sLevel) {
            for (SLevel level : values()) {
                if (level.getSLevel() == sLevel) {
                    return level;
                }
            }
            return S_FATAL;
        }

        public int getCLevel() {
            return cLevel;
        }

        /**
         * @return the sLevel
         */
        public int getSLevel() {
            return sLevel;
        }

        public final int cLevel;

        public final int sLevel;

        SLevel(int sLevel, int cLevel) {
            this.sLevel = sLevel;
            this.cLevel = cLevel;
        }
    }

    /** 持续时间 */
    public int duration;

    /** 日志级别 */
    public SLevel sLevel;

    /**
     * @return the duration
     */
    public int getDuration() {
        return duration;
    }

    /**
     * @return the sLevel
     */
    public SLevel getSLevel() {
        return sLevel;
    }

    /**
     * @param duration the duration to set
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * @param sLevel the sLevel to set
     */
    public void setSLevel(SLevel sLevel) {
        this.sLevel = sLevel;
    }

    @Override
    public String toString() {
        return "SetLogLevelEntity [duration=" + duration + ", sLevel=" + sLevel + "]";
    }
}
