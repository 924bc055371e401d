/*
 * Describes a meeting with its id, code, subject and whether it spans several venues, under the
 * JSON keys set by @JSONField.
 */
package com.baidu.hi.flutter.smartdevice.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.ArHolderA;

/**
 * MeetingInfo
 *
 */
public class MeetingInfo extends ArHolderA {

    //会议id
    @JSONField(name = "id")
    private String id;

    /**
     * 是否分会场
     */
    @JSONField(name = "is_multi_place_meeting")
    public boolean isMultiPlaceMeeting;

    //会议码
    @JSONField(name = "code")
    private String code;

    //主题
    @JSONField(name = "subject")
    private String subject;

    public String getCode() {
        return code;
    }

    public String getId() {
        return id;
    }

    public String getSubject() {
        return subject;
    }

    /**
     * Reads the public flag that setMultiPlaceMeeting writes, and callers can also set it
     * directly.
     */
    public boolean isMultiPlaceMeeting() {
        return isMultiPlaceMeeting;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMultiPlaceMeeting(boolean multiPlaceMeeting) {
        isMultiPlaceMeeting = multiPlaceMeeting;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}
