/*
 * Carries the response to a screen-recording push-stream request: fastjson fills the conference
 * id, meeting-record flag, live stream id and push URL from their JSON keys, and toString prints
 * all four for logging.
 */
package com.baidu.hi.voice.ai.record.http.entity;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.ArHolderA;

/**
 * 推流地址返回结果
 */
public class ScreenRecordPushUrlResult extends ArHolderA {

    /**
     * Public codes for callers to compare a response code against; nothing in this class reads
     * them.
     */
    public static final int CODE_RESULT_PARAMETER_ERROR = 400;
    public static final int CODE_RESULT_SERVER_ERROR = 1002;
    @JSONField(name = "conf_id")
    private String confId;

    /**
     * Stored as the raw int sent under is_meeting_record; this class applies no mapping to it.
     */
    @JSONField(name = "is_meeting_record")
    private int isMeetingRecord;
    @JSONField(name = "live_id")
    private String liveId;//直播流的id
    @JSONField(name = "push_url")
    private String pushUrl;//推流地址


    public String getConfId() {
        return confId;
    }

    public int getIsMeetingRecord() {
        return isMeetingRecord;
    }

    public String getLiveId() {
        return liveId;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public void setConfId(String confId) {
        this.confId = confId;
    }

    public void setIsMeetingRecord(int isMeetingRecord) {
        this.isMeetingRecord = isMeetingRecord;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }

    @NonNull
    @Override
    public String toString() {
        return "ScreenRecordPushUrlResult{" +
                "liveId='" + liveId + '\'' +
                ", pushUrl='" + pushUrl + '\'' +
                ", confId='" + confId + '\'' +
                ", isMeetingRecord=" + isMeetingRecord +
                '}';
    }
}
