/*
 * Carries one OKR search hit. Fields marked serialize = false are still filled when a response is
 * parsed, but they are left out when the object is written back to JSON. Output therefore holds
 * only the OKR link, content, org-tree link, year and quarter.
 */
package com.baidu.hi.search.entity.json;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseJsonEntity;

public class OkrItemsJsonEntity extends BaseJsonEntity {
    /**
     * Link to the OKR itself, and one of the five fields that go both ways through JSON.
     */
    private String okrUrl;
    private String content;
    private String orgTreeUrl;
    /**
     * From here down to uid, every field is read from input but never written out. Owner details,
     * title, count and icon are lost if the object is serialized and parsed again.
     */
    @JSONField(serialize = false)
    private long ownerId;

    @JSONField(serialize = false)
    private String ownerName;

    @JSONField(serialize = false)
    private String ownerUuap;

    @JSONField(serialize = false)
    private String title;
    @JSONField(serialize = false)
    private int count;
    @JSONField(serialize = false)
    private String userIcon;
    @JSONField(serialize = false)
    private long uid;

    //okr 年份
    private int year;
    //okr的季度
    private String quarter;

    public String getContent() {
        return content;
    }

    public int getCount() {
        return count;
    }

    public String getOkrUrl() {
        return okrUrl;
    }

    public String getOrgTreeUrl() {
        return orgTreeUrl;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getOwnerUuap() {
        return ownerUuap;
    }

    /**
     * The quarter is a String while the year is an int, so the quarter is kept exactly as the
     * input sent it, with no numeric check.
     */
    public String getQuarter() {
        return quarter;
    }

    public String getTitle() {
        return title;
    }

    public long getUid() {
        return uid;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public int getYear() {
        return year;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setOkrUrl(String okrUrl) {
        this.okrUrl = okrUrl;
    }

    public void setOrgTreeUrl(String orgTreeUrl) {
        this.orgTreeUrl = orgTreeUrl;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setOwnerUuap(String ownerUuap) {
        this.ownerUuap = ownerUuap;
    }

    public void setQuarter(String quarter) {
        this.quarter = quarter;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public void setYear(int year) {
        this.year = year;
    }
}
