/*
 * Mutable holder for one environment entry: a display name, a custom flag, a HiDns URL and string
 * settings for eap public key and its URI, elveRenConfig, aes key, and voip token, speaker id and
 * device id. The constructors fill all fields at once, and getters and setters read or replace
 * them one by one. HiDnsChangeAdapter shows the name and offers delete only when isCustom is true.
 */
package com.baidu.hi.env;

import com.baidu.hi.BaseBean;

public class HiDnsChangeBean extends BaseBean {

    /**
     * False by default and in the nine-string constructor, and true only when passed to the full
     * constructor or set through setCustom.
     */
    private boolean isCustom;

    private String name;

    private String hiDnsUrl;

    private String eapPubKey;

    private String eapPubKeyUri;

    private String elveRenConfig;

    private String aesKey;

    private String voipToken;

    private String voipSpeakerId;

    private String voipDevId;

    /**
     * Leaves every string null and isCustom false, so the fields must be filled through the
     * setters.
     */
    public HiDnsChangeBean() {
    }

    /**
     * Delegates to the full constructor with isCustom false, so entries built this way get no
     * delete button in HiDnsChangeAdapter.
     */
    public HiDnsChangeBean(final String name, final String hiDnsUrl, final String eapPubKey,
                           final String eapPubKeyUri, final String elveRenConfig, final String aesKey,
                           final String voipToken, final String voipSpeakerId, final String voipDevId) {
        this(false, name, hiDnsUrl, eapPubKey, eapPubKeyUri, elveRenConfig, aesKey, voipToken, voipSpeakerId, voipDevId);
    }

    public HiDnsChangeBean(final boolean isCustom, final String name, final String hiDnsUrl,
                           final String eapPubKey, final String eapPubKeyUri, final String elveRenConfig,
                           final String aesKey, final String voipToken, final String voipSpeakerId,
                           final String voipDevId) {
        // Each argument is stored as given, with no validation or null check.
        this.isCustom = isCustom;
        this.name = name;
        this.hiDnsUrl = hiDnsUrl;
        this.eapPubKey = eapPubKey;
        this.eapPubKeyUri = eapPubKeyUri;
        this.elveRenConfig = elveRenConfig;
        this.aesKey = aesKey;
        this.voipToken = voipToken;
        this.voipSpeakerId = voipSpeakerId;
        this.voipDevId = voipDevId;
    }

    public String getAesKey() {
        return aesKey;
    }

    public String getEapPubKey() {
        return eapPubKey;
    }

    public String getEapPubKeyUri() {
        return eapPubKeyUri;
    }

    public String getElveRenConfig() {
        return elveRenConfig;
    }

    public String getHiDnsUrl() {
        return hiDnsUrl;
    }

    public String getName() {
        return name;
    }

    public String getVoipDevId() {
        return voipDevId;
    }

    public String getVoipSpeakerId() {
        return voipSpeakerId;
    }

    public String getVoipToken() {
        return voipToken;
    }

    /**
     * Named after the boolean getter convention, with setCustom as its matching setter.
     */
    public boolean isCustom() {
        return isCustom;
    }

    public void setAesKey(final String aesKey) {
        this.aesKey = aesKey;
    }

    public void setCustom(final boolean custom) {
        isCustom = custom;
    }

    public void setEapPubKey(final String eapPubKey) {
        this.eapPubKey = eapPubKey;
    }

    public void setEapPubKeyUri(final String eapPubKeyUri) {
        this.eapPubKeyUri = eapPubKeyUri;
    }

    public void setElveRenConfig(final String elveRenConfig) {
        this.elveRenConfig = elveRenConfig;
    }

    public void setHiDnsUrl(final String hiDnsUrl) {
        this.hiDnsUrl = hiDnsUrl;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setVoipDevId(final String voipDevId) {
        this.voipDevId = voipDevId;
    }

    public void setVoipSpeakerId(final String voipSpeakerId) {
        this.voipSpeakerId = voipSpeakerId;
    }

    public void setVoipToken(String voipToken) {
        this.voipToken = voipToken;
    }

    @Override
    public String toString() {
        // Prints every field in full, aesKey and voipToken included, and null fields appear as
        // null. For example, name "dev" appears as name='dev'.
        return "HiDnsChangeBean{"
                + "isCustom=" + isCustom
                + ", name='" + name + '\''
                + ", hiDnsUrl='" + hiDnsUrl + '\''
                + ", eapPubKey='" + eapPubKey + '\''
                + ", eapPubKeyUri='" + eapPubKeyUri + '\''
                + ", elveRenConfig='" + elveRenConfig + '\''
                + ", aesKey='" + aesKey + '\''
                + ", voipToken='" + voipToken + '\''
                + ", voipSpeakerId='" + voipSpeakerId + '\''
                + ", voipDevId='" + voipDevId + '\''
                + '}';
    }
}
