/*
 * A bean for one group search hit, with plain getters and setters for each field.
 */
package com.baidu.hi.search.entity.json;

import com.baidu.hi.BaseJsonEntity;
import java.util.List;

/**
 * A group found by the search.
 */
public class GroupItemsJsonEntity extends BaseJsonEntity {
    /**
     * A long. It stays 0 when never set.
     */
    private long gid;
    /**
     * The name is used as it stands for binding, so the JSON key must match it exactly.
     */
    private String aliadId;
    private String name;
    private int type;
    /**
     * Held as text, not a number. No numeric conversion happens here.
     */
    private String memberNum;
    /**
     * May be null when absent. The getter and setter share the list without copying.
     */
    private List<String> memberName;
    /**
     * An int flag that stays 0 when never set, so absence and 0 cannot be told apart.
     */
    private int disabled;
    /**
     * An int kept as received. Nothing here sorts or compares hits by it.
     */
    private int matchLevel;
    /**
     * ctime and atime are longs, kept as received without conversion.
     */
    private long ctime;
    private long atime;
    private String groupTag;
    private String picurl;
    private String picmd5;

    public long getGid() {
        return gid;
    }

    public void setGid(long gid) {
        this.gid = gid;
    }

    public String getAliadId() {
        return aliadId;
    }

    public void setAliadId(String aliadId) {
        this.aliadId = aliadId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMemberNum() {
        return memberNum;
    }

    public void setMemberNum(String memberNum) {
        this.memberNum = memberNum;
    }

    /**
     * Returns the stored list itself, so changes to it alter this entity.
     */
    public List<String> getMemberName() {
        return memberName;
    }

    /**
     * Stores the caller's list without copying.
     */
    public void setMemberName(List<String> memberName) {
        this.memberName = memberName;
    }

    public int getDisabled() {
        return disabled;
    }

    public void setDisabled(int disabled) {
        this.disabled = disabled;
    }

    public int getMatchLevel() {
        return matchLevel;
    }

    public void setMatchLevel(int matchLevel) {
        this.matchLevel = matchLevel;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public long getAtime() {
        return atime;
    }

    public void setAtime(long atime) {
        this.atime = atime;
    }

    public String getGroupTag() {
        return groupTag;
    }

    public void setGroupTag(String groupTag) {
        this.groupTag = groupTag;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public String getPicmd5() {
        // Returned as received. Nothing here checks it against picurl.
        return picmd5;
    }

    public void setPicmd5(String picmd5) {
        this.picmd5 = picmd5;
    }
}
