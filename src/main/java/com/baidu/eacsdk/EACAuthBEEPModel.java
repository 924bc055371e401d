/*
 * Mutable holder of six string fields, all null until set, with no validation. An instance is what
 * EACDelegate.onBeepRegister receives, so the delegate reads its values through these getters.
 */
package com.baidu.eacsdk;

/**
 * Carries no behaviour beyond field access; copying or equality must be done by callers field by
 * field.
 */
public class EACAuthBEEPModel {
    private String corpid;
    private String startMode;
    private String deviceMd5;
    private String userName;
    private String tgt;
    private String extensionUrl;
    public String getCorpid() {
        return corpid;
    }
    public String getDeviceMd5() {
        return deviceMd5;
    }
    public String getExtensionUrl() {
        return extensionUrl;
    }
    public String getStartMode() {
        return startMode;
    }
    public String getTgt() {
        return tgt;
    }
    public String getUserName() {
        return userName;
    }
    public void setCorpid(String corpid) {
        this.corpid = corpid;
    }
    public void setDeviceMd5(String deviceMd5) {
        this.deviceMd5 = deviceMd5;
    }
    public void setExtensionUrl(String extensionUrl) {
        this.extensionUrl = extensionUrl;
    }
    public void setStartMode(String startMode) {
        this.startMode = startMode;
    }
    public void setTgt(String tgt) {
        this.tgt = tgt;
    }
    public void setUserName(String userName) {
        this.userName = userName;
    }
}
