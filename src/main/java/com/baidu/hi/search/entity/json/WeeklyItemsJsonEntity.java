/*
 * Carries one weekly report hit from a search. Fields marked serialize = false are filled from
 * input but dropped on output, so serializing keeps only content, startTime, weeklyId and
 * weeklyUrl.
 */
package com.baidu.hi.search.entity.json;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseJsonEntity;

public class WeeklyItemsJsonEntity extends BaseJsonEntity {
    //周报的内容
    private String content;
    /**
     * From here on, count, title, uuapUser, ownerName, uid and userIcon are all input-only. They
     * vanish if the object is written to JSON and parsed back.
     */
    @JSONField(serialize = false)
    private int count;
    /**
     * A long kept as given, with no unit conversion here; a missing key leaves 0.
     */
    private long startTime;
    //周报标题
    @JSONField(serialize = false)
    private String title;
    /**
     * The report id is a String and is one of the four fields written out.
     */
    private String weeklyId;
    //周报uuap
    @JSONField(serialize = false)
    private String uuapUser;
    //周报的所有人
    @JSONField(serialize = false)
    private String ownerName;
    //周报owner的uid
    @JSONField(serialize = false)
    private long uid;
    //所有者的头像
    @JSONField(serialize = false)
    private String userIcon;

    //周报的url
    private String weeklyUrl;

    public String getContent() {
        return content;
    }

    public int getCount() {
        return count;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public long getStartTime() {
        return startTime;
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

    public String getUuapUser() {
        return uuapUser;
    }

    public String getWeeklyId() {
        return weeklyId;
    }

    public String getWeeklyUrl() {
        return weeklyUrl;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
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

    public void setUuapUser(String uuapUser) {
        this.uuapUser = uuapUser;
    }

    public void setWeeklyId(String weeklyId) {
        this.weeklyId = weeklyId;
    }

    public void setWeeklyUrl(String weeklyUrl) {
        this.weeklyUrl = weeklyUrl;
    }

}
