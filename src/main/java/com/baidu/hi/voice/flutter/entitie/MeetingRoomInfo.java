/*
 * A fastjson-bound meeting room whose isVideo flag is set explicitly or as a side effect of two
 * setters. setCiscoNum with non-empty text, or setItvUid with any value, sets it to true, so the
 * final flag depends on the order in which the setters run.
 */
package com.baidu.hi.voice.flutter.entitie;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseEntity;

/**
 * 会议室的实体类
 */
public class MeetingRoomInfo extends BaseEntity {

    @JSONField(name = "ibox_uid")
    private Long iboxUid;
    @JSONField(name = "itv_uid")
    private Long itvUid;
    // 会议室id
    @JSONField(name = "room_id")
    private String roomId;
    // 会议室名字
    @JSONField(name = "name")
    private String name;
    // 地点信息
    @JSONField(name = "location")
    private String location;
    // cisco账号
    @JSONField(name = "cisco_num")
    private String ciscoNum;
    // 是否是视频会议
    @JSONField(name = "is_video")
    private boolean isVideo;
    // lync账号
    @JSONField(name = "lync_num")
    private String lyncNum;

    public String getCiscoNum() {
        return ciscoNum;
    }

    public void setCiscoNum(String ciscoNum) {
        this.ciscoNum = ciscoNum;
        // Empty or null text leaves isVideo unchanged and never clears it back to false.
        if (!TextUtils.isEmpty(ciscoNum)) {
            this.isVideo = true;
        }
    }

    public void setItvUid(Long itvUid) {
        this.itvUid = itvUid;
        // Sets isVideo to true even when itvUid is null.
        this.isVideo = true;
    }

    public Long getIboxUid() {
        return iboxUid;
    }

    public Long getItvUid() {
        return itvUid;
    }

    public String getLocation() {
        return location;
    }

    public String getLyncNum() {
        return lyncNum;
    }

    public String getName() {
        return name;
    }

    public String getRoomId() {
        return roomId;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setIboxUid(Long iboxUid) {
        this.iboxUid = iboxUid;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLyncNum(String lyncNum) {
        this.lyncNum = lyncNum;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * A later call here overrides any true already set by setCiscoNum or setItvUid.
     */
    public void setVideo(boolean video) {
        isVideo = video;
    }
}
