/*
 * Carries live broadcast statistics returned by the server, bound by fastjson from the keys named
 * in the annotations: live and playback start, end and expiry times, playback status and URL,
 * totals of time, viewers and comments, the organizer, status and subject. selfIsAnchor compares
 * the organizer's uid with the current user id from AccountManager2, so its answer depends on both
 * the bound organizer and the account state. toString prints a subset of the fields. A nested
 * Organizer class offers null-safe name and uid getters, while the organizer field itself is typed
 * OrganizerEntity.
 */
package com.baidu.hi.videolive.channel.http.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseEntity;
import com.baidu.hi.voice.booking.entity.OrganizerEntity;

import account2.AccountManager2;

/**
 * 获取直播统计信息
 */
public class LiveStatQueryResult extends BaseEntity {


    /**
     * Set to null explicitly, which is also a reference field's default, so an absent
     * live_detail_url still yields null.
     */
    @JSONField(name = "live_detail_url")
    private String liveDetailUrl = null;

    @JSONField(name = "live_end_time")
    private long liveEndTime;

    @JSONField(name = "live_start_time")
    private long liveStartTime;

    @JSONField(name = "organizer")
    private OrganizerEntity organizer;


    @JSONField(name = "playback_end_time")
    private long playBackEndTime;

    @JSONField(name = "playback_expire_time")
    private long playBackExpireTime;

    @JSONField(name = "playback_start_time")
    private long playBackStartTime;

    @JSONField(name = "playback_status")
    private int playBackStatus;

    @JSONField(name = "playback_url")
    private String playBackUrl;

    /**
     * The field name has a lowercase l, so its accessors are getRecordinglevel and
     * setRecordinglevel, unlike getRecordingLevel in the other result classes.
     */
    @JSONField(name = "recording_level")
    private int recordinglevel;

    /**
     * Starts at -1 rather than 0, so a reply without a status key can be told apart from one that
     * sends status 0.
     */
    @JSONField(name = "status")
    private int status = -1;

    @JSONField(name = "subject")
    private String subject;

    @JSONField(name = "total_comments")
    private int totalComments;

    @JSONField(name = "total_time")
    private long totalTime;

    @JSONField(name = "total_viewers")
    private int totalViewers;


    public String getLiveDetailUrl() {
        return liveDetailUrl;
    }

    public long getLiveEndTime() {
        return liveEndTime;
    }

    public long getLiveStartTime() {
        return liveStartTime;
    }

    public OrganizerEntity getOrganizer() {
        return organizer;
    }


    public long getPlayBackEndTime() {
        return playBackEndTime;
    }


    public long getPlayBackExpireTime() {
        return playBackExpireTime;
    }

    public long getPlayBackStartTime() {
        return playBackStartTime;
    }

    public int getPlayBackStatus() {
        return playBackStatus;
    }

    public String getPlayBackUrl() {
        return playBackUrl;
    }

    public int getRecordinglevel() {
        return recordinglevel;
    }

    public int getStatus() {
        return status;
    }

    public String getSubject() {
        return subject;
    }

    public int getTotalComments() {
        return totalComments;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public int getTotalViewers() {
        return totalViewers;
    }


    /**
     * Returns false when no organizer was bound; otherwise true only when the organizer uid equals
     * AccountManager2's current user id value, e.g. organizer uid 1001 with current id 1001 gives
     * true, any other id false.
     */
    public boolean selfIsAnchor() {
        if (null == organizer) {
            return false;
        }

        return organizer.getUid() == AccountManager2.getInstance().getUserIdValue();
    }

    public void setLiveDetailUrl(String liveDetailUrl) {
        this.liveDetailUrl = liveDetailUrl;
    }

    public void setLiveEndTime(long liveEndTime) {
        this.liveEndTime = liveEndTime;
    }

    public void setLiveStartTime(long liveStartTime) {
        this.liveStartTime = liveStartTime;
    }

    public void setOrganizer(OrganizerEntity organizer) {
        this.organizer = organizer;
    }


    public void setPlayBackEndTime(long playBackEndTime) {
        this.playBackEndTime = playBackEndTime;
    }


    public void setPlayBackExpireTime(long playBackExpireTime) {
        this.playBackExpireTime = playBackExpireTime;
    }

    public void setPlayBackStartTime(long playBackStartTime) {
        this.playBackStartTime = playBackStartTime;
    }

    public void setPlayBackStatus(int playBackStatus) {
        this.playBackStatus = playBackStatus;
    }

    public void setPlayBackUrl(String playBackUrl) {
        this.playBackUrl = playBackUrl;
    }

    public void setRecordinglevel(int recordinglevel) {
        this.recordinglevel = recordinglevel;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTotalComments(int totalComments) {
        this.totalComments = totalComments;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public void setTotalViewers(int totalViewers) {
        this.totalViewers = totalViewers;
    }


    @Override
    public String toString() {
        // Includes only eight fields, leaving out status, organizer, the live start and end times,
        // the playback start and end times and liveDetailUrl; the int recordinglevel is quoted
        // like a string, as in recording_level='2', and a null playBackUrl prints as 'null'.
        return " LiveStatQueryResult{" + "totalTime=" + totalTime + ", totalViewers=" + totalViewers + ", totalComments=" + totalComments + ", playBackStatus=" + playBackStatus + ", playBackUrl='" + playBackUrl + '\'' + ", recording_level='" + recordinglevel + '\'' + ", playBackExpireTime=" + playBackExpireTime + ", subject='" + subject + '\'' + '}';
    }

    /**
     * Maps corp_id, name and uid; uid is a String here, unlike the long uid in GuestEntity.
     */
    public static class Organizer extends BaseEntity {

        @JSONField(name = "corp_id")
        private int corpId;
        @JSONField(name = "name")
        private String name;
        @JSONField(name = "uid")
        private String uid;

        public int getCorpId() {
            return corpId;
        }

        public String getName() {
            // Returns an empty string instead of null when name was absent, so callers can
            // concatenate or compare without a null check.
            return name == null ? "" : name;
        }

        public String getUid() {
            return uid == null ? "" : uid;
        }

        public void setCorpId(int corpId) {
            this.corpId = corpId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }
}
