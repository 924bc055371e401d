/*
 * Holds a confirmation-code check started from a web page: the code, how it was started, a ticket,
 * and the address to open after the check. It has plain getters and setters and is serializable.
 */
package com.baidu.hi.beep.entity;

import java.io.Serializable;

/**
 * 网页发起的确认码校验：确认码、发起方式、票据与校验后的跳转地址
 */
public class BeepEntity implements Serializable {

    private String code;
    /** BeepLogic.TYPE_* */
    private int startMode;
    /**
     * The ticket that comes with the request, stored and returned unchanged.
     */
    private String tgt;
    private String extensionUrl;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getStartMode() {
        return startMode;
    }

    public void setStartMode(int startMode) {
        this.startMode = startMode;
    }

    public String getTgt() {
        return tgt;
    }

    public void setTgt(String tgt) {
        this.tgt = tgt;
    }

    public String getExtensionUrl() {
        return extensionUrl;
    }

    public void setExtensionUrl(String extensionUrl) {
        this.extensionUrl = extensionUrl;
    }
}
