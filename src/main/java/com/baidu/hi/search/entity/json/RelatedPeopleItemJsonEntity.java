/*
 * Holds one related person from a search: names, email, department, an avatar hash, an IM uid, a
 * description, a title and an event field. The event arrives as a JSON array inside a String.
 * setEvent keeps that String and also parses it into the events list, which has no setter of its
 * own.
 */
package com.baidu.hi.search.entity.json;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.BaseJsonEntity;

import java.util.List;

/**
 * 搜索相关人对应的实体类IM相关
 *
 */
public class RelatedPeopleItemJsonEntity extends BaseJsonEntity {
    private String name;
    private String email; //邮箱
    private String chineseName; //中文名称
    private String departmentName; //部门名称
    private String picmd5;
    private long imuid; //imuid
    private String desc;
    private String relatedTitle;
    private String event;
    /**
     * Filled only by setEvent, and stays null until a non-empty event is set.
     */
    private List<String> events;

    /**
     * For example, ["a","b"] as text yields events holding a and b. A null or empty input skips
     * parsing and leaves events as it was. If fastjson throws on malformed text, the throw comes
     * before the assignment below, so event also keeps its old value.
     */
    public void setEvent(String event) {
        if(!TextUtils.isEmpty(event)) {
            events = JSON.parseArray(event,String.class);
        }
        this.event = event;
    }

    public String getChineseName() {
        return chineseName;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getDesc() {
        return desc;
    }

    public String getEmail() {
        return email;
    }

    public String getEvent() {
        return event;
    }

    public List<String> getEvents() {
        return events;
    }

    public long getImuid() {
        return imuid;
    }

    public String getName() {
        return name;
    }

    public String getPicmd5() {
        return picmd5;
    }

    public String getRelatedTitle() {
        return relatedTitle;
    }

    public void setChineseName(String chineseName) {
        this.chineseName = chineseName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setImuid(long imuid) {
        this.imuid = imuid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPicmd5(String picmd5) {
        this.picmd5 = picmd5;
    }

    public void setRelatedTitle(String relatedTitle) {
        this.relatedTitle = relatedTitle;
    }

    @Override
    public String toString() {
        // Quotes imuid like the String fields and prints events through the list's own toString.
        return "RelatedPeopleItemJsonEntity{"
                + "name='" + name + '\''
                + ", email='" + email + '\''
                + ", chineseName='" + chineseName + '\''
                + ", departmentName='" + departmentName + '\''
                + ", picmd5='" + picmd5 + '\''
                + ", imuid='" + imuid + '\''
                + ", desc='" + desc + '\''
                + ", relatedTitle='" + relatedTitle + '\''
                + ", event='" + event + '\''
                + ", events=" + events + '}';
    }
}
