/*
 * Plain mutable holder for one tip rule's nine string values, set and read through paired
 * accessors with no parsing, checking or defaults, so callers turn the strings into numbers or
 * flags themselves.
 */
package com.baidu.hi.voice.tipsconfig.entity;

/**
 * One in-call tip rule as kept in preferences (JSON) and read from the dynamic config; every
 * value is the config's string (times in epoch seconds, expirePeriod in days, holdTime in seconds).
 */
public class TipConfigEntity {

    /**
     * Each field stays null until its setter runs, and its getter passes that null straight back.
     */
    private String id;
    private String enable;
    private String revoke;
    private String closeMode;
    private String effectDate;
    private String expireDate;
    /**
     * Kept as text like the other values, so any arithmetic with this period or the effect and
     * expire times must parse these strings first.
     */
    private String expirePeriod;
    private String frequency;
    private String holdTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEnable() {
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public String getRevoke() {
        return revoke;
    }

    public void setRevoke(String revoke) {
        this.revoke = revoke;
    }

    public String getCloseMode() {
        return closeMode;
    }

    public void setCloseMode(String closeMode) {
        this.closeMode = closeMode;
    }

    public String getEffectDate() {
        return effectDate;
    }

    public void setEffectDate(String effectDate) {
        this.effectDate = effectDate;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public String getExpirePeriod() {
        return expirePeriod;
    }

    public void setExpirePeriod(String expirePeriod) {
        this.expirePeriod = expirePeriod;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getHoldTime() {
        return holdTime;
    }

    /**
     * Setters store any string unchanged, including null or empty text, and the last call wins.
     */
    public void setHoldTime(String holdTime) {
        this.holdTime = holdTime;
    }
}
