/*
 * Holds one set of media statistics as a plain bean: bit rate, jitter, loss rates, media address,
 * network operator, packet rate and user name. Fastjson maps each camel-case field to the
 * snake_case key in its @JSONField, for example bitRate to bit_rate. Fields without the
 * annotation, index and jitter, keep their own names. RecvBean's media_info list holds these
 * entries.
 */
package com.baidu.hi.voice.entities;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseEntity;

public class MediaInfo extends BaseEntity {
    @JSONField(name = "bit_rate")
    private float bitRate;
    private int index;
    private int jitter;
    @JSONField(name = "lost_rate")
    private int lostRate;
    @JSONField(name = "max_inter")
    private int maxInter;
    @JSONField(name = "media_addr")
    private String mediaAddr;
    @JSONField(name = "net_operator")
    private String netOperator;
    @JSONField(name = "packets_per_sec")
    private int packetsPerSec;
    @JSONField(name = "rcov_lost_rate")
    private int rcovLostRate;
    @JSONField(name = "user_name")
    private String userName;

    public MediaInfo() {
    }

    /**
     * Widens the stored float to double, so a bit rate set as 1.5f reads back as 1.5.
     */
    public double getBitRate() {
        return bitRate;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Jitter is stored and set as an int but returned as a double, so a value set as 12 reads back
     * as 12.0.
     */
    public double getJitter() {
        return jitter;
    }

    /**
     * Like jitter, the int loss rate comes back widened to double.
     */
    public double getLostRate() {
        return lostRate;
    }

    public int getMaxInter() {
        return maxInter;
    }

    public String getMediaAddr() {
        return mediaAddr;
    }

    public String getNetOperator() {
        return netOperator;
    }

    public int getPacketsPerSec() {
        return packetsPerSec;
    }

    public int getRcovLostRate() {
        return rcovLostRate;
    }

    public String getUserName() {
        return userName;
    }

    public void setBitRate(float bitRate) {
        this.bitRate = bitRate;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setJitter(int jitter) {
        this.jitter = jitter;
    }

    public void setLostRate(int lostRate) {
        this.lostRate = lostRate;
    }

    public void setMaxInter(int maxInter) {
        this.maxInter = maxInter;
    }

    public void setMediaAddr(String mediaAddr) {
        this.mediaAddr = mediaAddr;
    }

    public void setNetOperator(String netOperator) {
        this.netOperator = netOperator;
    }

    public void setPacketsPerSec(int packetsPerSec) {
        this.packetsPerSec = packetsPerSec;
    }

    public void setRcovLostRate(int rcovLostRate) {
        this.rcovLostRate = rcovLostRate;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
