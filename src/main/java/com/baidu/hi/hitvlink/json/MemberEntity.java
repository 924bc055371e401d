/*
 * Plain data holder for one conference participant, filled by fastjson from the snake_case keys
 * named in each JSONField annotation and read back through getters and setters. No field is
 * checked, converted or defaulted here, so a key missing from the JSON leaves its field null, the
 * numeric ones included. No method reads another field, and nothing here depends on the order in
 * which the setters are called.
 */
package com.baidu.hi.hitvlink.json;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.ArHolderA;

/**
 * 会议与会人信息实体类
 */
public class MemberEntity extends ArHolderA {

    @JSONField(name = "call_type")
    private String callType;

    @JSONField(name = "lid")
    private String lid;

    @JSONField(name = "room_id")
    private String roomId;

    /**
     * Numeric flags and codes use boxed Integer rather than int, so a key absent from the JSON
     * stays null instead of 0; callers unboxing them must check for null first.
     */
    @JSONField(name = "code")
    private Integer code;

    /**
     * Kept as a String, unlike the Integer fields, so whatever text the JSON carries is stored
     * without any numeric conversion.
     */
    @JSONField(name = "creator")
    private String creator;

    @JSONField(name = "flag")
    private String flag;

    @JSONField(name = "device_id")
    private String deviceId;

    @JSONField(name = "plat")
    private String plat;

    @JSONField(name = "name")
    private String name;

    /**
     * The only field the second constructor sets directly; all the others stay null until parsing
     * or a setter fills them.
     */
    @JSONField(name = "imid")
    private String imid;

    @JSONField(name = "display_name")
    private String displayName;

    @JSONField(name = "phone")
    private String phone;

    /**
     * Integer like mute, video_mute, offline and the other numeric keys; the code attaches no
     * meaning to particular values, so compare them as sent.
     */
    @JSONField(name = "phone_type")
    private Integer phoneType;

    @JSONField(name = "call_number")
    private String callNumber;

    @JSONField(name = "mute")
    private Integer mute;

    @JSONField(name = "video_mute")
    private Integer videoMute;

    @JSONField(name = "offline")
    private Integer offline;

    @JSONField(name = "master_type")
    private Integer masterType;

    @JSONField(name = "state")
    private Integer state;

    @JSONField(name = "camera_ability")
    private Integer cameraAbility;

    @JSONField(name = "share_screen")
    private Integer shareScreen;

    /**
     * A String, while the similarly named "state" is an Integer; the two are separate keys and
     * nothing here relates them.
     */
    @JSONField(name = "status")
    private String status;

    /**
     * Separate from rejectReason, which is read from the "reject_reason" key; each gets its own
     * getter and setter.
     */
    @JSONField(name = "reason")
    private Integer reason;

    @JSONField(name = "version")
    private String version;

    @JSONField(name = "cancel_add")
    private Integer cancelAdd;

    @JSONField(name = "admin")
    private Integer admin;

    @JSONField(name = "scene")
    private String scene;

    @JSONField(name = "reject_reason")
    private Integer rejectReason;

    /**
     * No-argument constructor for fastjson, which builds the object first and then sets the fields
     * from the JSON keys.
     */
    public MemberEntity() {
        super();
    }

    /**
     * Builds an entity carrying only imid, with every other field null.
     */
    public MemberEntity(String imid) {
        super();
        this.imid = imid;
    }

    /**
     * Getters return the stored value unchanged, including null for keys the JSON did not contain.
     */
    public Integer getAdmin() {
        return admin;
    }

    public String getCallNumber() {
        return callNumber;
    }

    public String getCallType() {
        return callType;
    }

    public Integer getCameraAbility() {
        return cameraAbility;
    }

    public Integer getCancelAdd() {
        return cancelAdd;
    }

    public Integer getCode() {
        return code;
    }

    public String getCreator() {
        return creator;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getFlag() {
        return flag;
    }

    public String getImid() {
        return imid;
    }

    public String getLid() {
        return lid;
    }

    public Integer getMasterType() {
        return masterType;
    }

    public Integer getMute() {
        return mute;
    }

    public String getName() {
        return name;
    }

    public Integer getOffline() {
        return offline;
    }

    public String getPhone() {
        return phone;
    }

    public Integer getPhoneType() {
        return phoneType;
    }

    public String getPlat() {
        return plat;
    }

    public Integer getReason() {
        return reason;
    }

    public Integer getRejectReason() {
        return rejectReason;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getScene() {
        return scene;
    }

    public Integer getShareScreen() {
        return shareScreen;
    }

    public Integer getState() {
        return state;
    }

    public String getStatus() {
        return status;
    }

    public String getVersion() {
        return version;
    }

    public Integer getVideoMute() {
        return videoMute;
    }

    /**
     * Setters store the value as given, without validation, so null and out-of-range values are
     * accepted.
     */
    public void setAdmin(Integer admin) {
        this.admin = admin;
    }

    public void setCallNumber(String callNumber) {
        this.callNumber = callNumber;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }

    public void setCameraAbility(Integer cameraAbility) {
        this.cameraAbility = cameraAbility;
    }

    public void setCancelAdd(Integer cancelAdd) {
        this.cancelAdd = cancelAdd;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setImid(String imid) {
        this.imid = imid;
    }

    public void setLid(String lid) {
        this.lid = lid;
    }

    public void setMasterType(Integer masterType) {
        this.masterType = masterType;
    }

    public void setMute(Integer mute) {
        this.mute = mute;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOffline(Integer offline) {
        this.offline = offline;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhoneType(Integer phoneType) {
        this.phoneType = phoneType;
    }

    public void setPlat(String plat) {
        this.plat = plat;
    }

    public void setReason(Integer reason) {
        this.reason = reason;
    }

    public void setRejectReason(Integer rejectReason) {
        this.rejectReason = rejectReason;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setShareScreen(Integer shareScreen) {
        this.shareScreen = shareScreen;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVideoMute(Integer videoMute) {
        this.videoMute = videoMute;
    }
}
