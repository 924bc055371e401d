/*
 * Plain JSON-bound meeting description with a subject, a body, a location, a start and end pair of
 * long values and a web link. Only webUrl has a renamed key; the other fields use their own names
 * as keys.
 */
package com.baidu.hi.voice.booking.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseEntity;

public class MeetingInfo extends BaseEntity {
    private String body;
    private long end;
    private String location;
    private long start;
    private String subject;
    /**
     * The annotation fixes the JSON name as web_url, so renaming this field does not change the
     * key it binds to.
     */
    @JSONField(name = "web_url") private String webUrl;

    public String getBody() {
        return body;
    }

    public long getEnd() {
        return end;
    }

    public String getLocation() {
        return location;
    }

    public long getStart() {
        return start;
    }

    public String getSubject() {
        return subject;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }
}
