/*
 * Packs seven values set together by the only constructor: relay and user ids, a payload type, an
 * array of remote addresses, an array of remote ports, and mute and speaker flags held as ints.
 * All are private and reached through accessors.
 */
package com.baidu.speech.spil.sdk.comm;

public class AudioParam {

    /**
     * Both arrays are kept by reference, and nothing checks that remoteAddr and remotePort have
     * the same length. is_mute and is_spk are plain ints, not booleans.
     */
    public AudioParam(int relayId, int userId, int payloadType, String[] remoteAddr, int[] remotePort, int is_mute, int is_spk) {
        this.relayId = relayId;
        this.userId = userId;
        this.payloadType = payloadType;
        this.remoteAddrArray = remoteAddr;
        this.remotePortArray = remotePort;
        this.isMute = is_mute;
        this.isSpeakerOut = is_spk;
    }

    private int relayId;
    private int userId;
    //0,保留 1,本地缓存混音 2,全局混音
    private int payloadType;

    private String [] remoteAddrArray;
    private int [] remotePortArray;

    private int isMute;
    private int isSpeakerOut;

    public int getIsMute() {
        return isMute;
    }

    public void setIsMute(int isMute) {
        this.isMute = isMute;
    }

    public int getIsSpeakerOut() {
        return isSpeakerOut;
    }

    public void setIsSpeakerOut(int isSpeakerOut) {
        this.isSpeakerOut = isSpeakerOut;
    }

    public int getPayloadType() {
        return payloadType;
    }

    public void setPayloadType(int payloadType) {
        this.payloadType = payloadType;
    }

    /**
     * Accessor names drop the Array suffix of the fields they read and write.
     */
    public String [] getRemoteAddr() {
        return remoteAddrArray;
    }

    public void setRemoteAddr(String [] remoteAddr) {
        this.remoteAddrArray = remoteAddr;
    }

    public int [] getRemotePort() {
        return remotePortArray;
    }

    public void setRemotePort(int [] remotePort) {
        this.remotePortArray = remotePort;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

}
