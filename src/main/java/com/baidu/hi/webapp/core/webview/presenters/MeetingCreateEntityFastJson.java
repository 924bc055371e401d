/*
 * Carries four meeting values as a FastJson entity: box id, check code, cid and topic id. There
 * are plain getters and setters and no validation, so unset longs stay 0 and the check code stays
 * null.
 */
package com.baidu.hi.webapp.core.webview.presenters;

import com.baidu.hi.BaseFastJsonEntity;

public class MeetingCreateEntityFastJson extends BaseFastJsonEntity {
    private long boxId;
    private String checkCode;
    private long cid;
    private long topicId;

    public long getBoxId() {
        return boxId;
    }

    public String getCheckCode() {
        return checkCode;
    }

    public long getCid() {
        return cid;
    }

    public long getTopicId() {
        return topicId;
    }

    public void setBoxId(long boxId) {
        this.boxId = boxId;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }
}
