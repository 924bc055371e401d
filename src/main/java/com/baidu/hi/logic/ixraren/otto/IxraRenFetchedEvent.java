/*
 * Event posted on the Otto bus with the result of fetching a template. The id and success flag are
 * always set and final; the URL, start and end times, and the link flag are only filled by the
 * full constructor.
 */
package com.baidu.hi.logic.ixraren.otto;

import com.baidu.hi.OttoEvent;

public class IxraRenFetchedEvent extends OttoEvent {
    
    private final String templatesId;
    private final boolean isSuccess;

    private String templatesUrl;
    private long startTime;
    private long endTime;
    /**
     * Stays false unless the full constructor sets it.
     */
    private boolean fromLinkReg = false;
    
    /**
     * Leaves the URL null, both times at 0 and fromLinkReg false.
     */
    public IxraRenFetchedEvent(String templatesId, boolean isSuccess) {
        this.templatesId = templatesId;
        this.isSuccess = isSuccess;
    }

    public IxraRenFetchedEvent(String templatesId, boolean isSuccess, String templatesUrl,
        long startTime, long endTime, boolean fromLinkReg) {
        this.templatesId = templatesId;
        this.isSuccess = isSuccess;
        this.templatesUrl = templatesUrl;
        this.startTime = startTime;
        this.endTime = endTime;
        this.fromLinkReg = fromLinkReg;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getTemplatesId() {
        return templatesId;
    }

    public String getTemplatesUrl() {
        return templatesUrl;
    }

    public boolean isFromLinkReg() {
        return fromLinkReg;
    }

    public boolean isSuccess() {
        return isSuccess;
    }
}
