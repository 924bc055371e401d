/*
 * A bean for one colleague search hit. Each field has a plain getter and setter, so bean-based
 * JSON binding maps each key onto the field of the same name.
 */
package com.baidu.hi.search.entity.json;

import com.baidu.hi.BaseJsonEntity;

/**
 * A colleague found by the search.
 */
public class CorpuserItemsJsonEntity extends BaseJsonEntity {
    /**
     * A long, so values beyond int range fit. It stays 0 when never set.
     */
    private long imuid;
    /**
     * A long here, while EappItemsJsonEntity keeps its corpId as an int.
     */
    private long corpId;
    private String name;
    private String realname;
    private String nickname;
    private String memo;
    private String email;
    private String mobile;
    /**
     * An array that may be null when absent. The getter and setter share it without copying.
     */
    private String[] completeTelNumber;
    private String seatNumber;
    /**
     * Shared by reference like completeTelNumber, so changes to the array returned by the getter
     * change this entity.
     */
    private String[] dept;
    /**
     * An int that stays 0 when never set, so an absent value and an explicit 0 look the same.
     */
    private int leave;
    private String picurl;
    private String picmd5;

    public long getImuid() {
        return imuid;
    }

    public void setImuid(long imuid) {
        this.imuid = imuid;
    }

    public long getCorpId() {
        return corpId;
    }

    public void setCorpId(long corpId) {
        this.corpId = corpId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public String[] getCompleteTelNumber() {
        return completeTelNumber;
    }

    /**
     * Stores the caller's array without copying, so the caller's later writes show here.
     */
    public void setCompleteTelNumber(String[] completeTelNumber) {
        this.completeTelNumber = completeTelNumber;
    }

    public String getSeatNumber() {
        return seatNumber;
    }

    public void setSeatNumber(String seatNumber) {
        this.seatNumber = seatNumber;
    }

    public String[] getDept() {
        return dept;
    }

    /**
     * Stores the caller's array without copying.
     */
    public void setDept(String[] dept) {
        this.dept = dept;
    }

    public int getLeave() {
        return leave;
    }

    public void setLeave(int leave) {
        this.leave = leave;
    }

    public String getPicurl() {
        // Returned as received. Nothing here checks its form or pairs it with picmd5.
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public String getPicmd5() {
        return picmd5;
    }

    public void setPicmd5(String picmd5) {
        this.picmd5 = picmd5;
    }
}
