/*
 * Holds the payload returned when joining a booked meeting, filled from JSON by fastjson.
 * Annotated fields take snake_case keys such as conf_id and new_created, and the rest use their
 * own names as keys. Members arrive as a list of nested Member objects whose uid is a String,
 * separate from the outer long uid, and getMemberImids flattens that list into plain id strings.
 */
package com.baidu.hi.voice.booking.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class JoinBookingMeetingData extends BaseEntity {
    @JSONField(name = "conf_id")private String confId;
    @JSONField(name = "conf_type")private int confType;
    @JSONField(name = "encrypt")private int encrypt;
    @JSONField(name = "media_type")private int mediaType;
    private List<Member> members;
    /**
     * The JSON key is new_created while the field and accessors say newCreate, so renaming the
     * field keeps the key and only editing the annotation changes it.
     */
    @JSONField(name = "new_created")private int newCreate;
    private String sid;
    @JSONField(name = "topic_id")private long topicId;
    private long uid;
    private String uuid;

    /**
     * Builds a new list on each call, so changes to it never reach members. A null members list
     * gives an empty list. Order and duplicates are kept, and a member with a null uid adds a null
     * entry. Example: members with uids "7" and "9" give ["7", "9"].
     */
    public List<String> getMemberImids() {
        List<String> imids = new ArrayList<>();
        if (members != null) {
            for (Member member : members) {
                imids.add(member.uid);
            }
        }
        return imids;
    }

    public String getConfId() {
        return confId;
    }

    public int getConfType() {
        return confType;
    }

    public int getEncrypt() {
        return encrypt;
    }

    public int getMediaType() {
        return mediaType;
    }

    public List<Member> getMembers() {
        return members;
    }

    public int getNewCreate() {
        return newCreate;
    }

    public String getSid() {
        return sid;
    }

    public long getTopicId() {
        return topicId;
    }

    public long getUid() {
        return uid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setConfId(String confId) {
        this.confId = confId;
    }

    public void setConfType(int confType) {
        this.confType = confType;
    }

    public void setEncrypt(int encrypt) {
        this.encrypt = encrypt;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setMembers(List<Member> members) {
        this.members = members;
    }

    public void setNewCreate(int newCreate) {
        this.newCreate = newCreate;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Its uid is a public field that is also exposed through a getter and setter, so
     * getMemberImids reads the same value that fastjson sets.
     */
    public static class Member extends  BaseEntity{
        public String uid;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }
}
