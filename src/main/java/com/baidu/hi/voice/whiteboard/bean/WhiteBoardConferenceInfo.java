/*
 * Holds a whiteboard session's conference data, mapped by fastjson through the JSONField names. It
 * carries the identifiers for the board, room, conference and user, the sponsor and local names,
 * the device type, a start flag, and an error code with its description. Apart from the sponsor
 * imid conversion, the getters and setters only read or write the fields.
 */
package com.baidu.hi.voice.whiteboard.bean;

import com.alibaba.fastjson.annotation.JSONField;

import whiteboard2.WhiteBoardStub;

public class WhiteBoardConferenceInfo extends WhiteBoardStub {

    @JSONField(name = "localUserName")
    private String localUserName;

    @JSONField(name = "sponsorUserName")
    private String sponsorUserName;

    @JSONField(name = "whiteboardId")
    private String whiteboardId;

    @JSONField(name = "roomId")
    private String roomId;

    @JSONField(name = "confId")
    private String confId;

    @JSONField(name = "confUserId")
    private String confUserId;

    @JSONField(name = "devType")
    private String devType;

    @JSONField(name = "startService")
    private boolean startService;

    /**
     * Most keys are camelCase, but the two error keys use snake_case ("error_code", "error_desc"),
     * and JSON must match them exactly. errorCode stays 0 when the key is absent.
     */
    @JSONField(name = "error_code")
    private int errorCode;

    @JSONField(name = "error_desc")
    private String errorDesc;

    public String getConfId() {
        return confId;
    }

    public String getConfUserId() {
        return confUserId;
    }

    public String getDevType() {
        return devType;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public String getLocalUserName() {
        return localUserName;
    }

    public String getRoomId() {
        return roomId;
    }

    /**
     * Parses the sponsor name as a number, so "12345" becomes 12345L. A null or non-numeric name
     * throws NumberFormatException.
     */
    public long getSponsorUserImid() {
        return Long.parseLong(sponsorUserName);
    }

    public String getSponsorUserName() {
        return sponsorUserName;
    }

    public String getWhiteboardId() {
        return whiteboardId;
    }

    public boolean isStartService() {
        return startService;
    }

    public void setConfId(String confId) {
        this.confId = confId;
    }

    public void setConfUserId(String confUserId) {
        this.confUserId = confUserId;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorDesc(String errorDesc) {
        this.errorDesc = errorDesc;
    }

    public void setLocalUserName(String localUserName) {
        this.localUserName = localUserName;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setSponsorUserName(String sponsorUserName) {
        this.sponsorUserName = sponsorUserName;
    }

    public void setStartService(boolean startService) {
        this.startService = startService;
    }

    public void setWhiteboardId(String whiteboardId) {
        this.whiteboardId = whiteboardId;
    }

    @Override
    public String toString() {
        // The error description is printed under the label error_desc, which matches its JSON key
        // rather than the field name.
        return "WhiteBoardConferenceInfo{" +
                "localUserName='" + localUserName + '\'' +
                ", sponsorUserName='" + sponsorUserName + '\'' +
                ", whiteboardId='" + whiteboardId + '\'' +
                ", roomId='" + roomId + '\'' +
                ", confId='" + confId + '\'' +
                ", confUserId='" + confUserId + '\'' +
                ", devType='" + devType + '\'' +
                ", startService=" + startService +
                ", errorCode=" + errorCode +
                ", error_desc=" + errorDesc +
                '}';
    }
}
