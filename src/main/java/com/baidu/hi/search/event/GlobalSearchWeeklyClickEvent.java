package com.baidu.hi.search.event;

import com.baidu.hi.BaseEvent;

/**
 * A tap on a weekly report in the search results: type 0 opens the report, 1 its owner, 2 collapses
 * it; pos is the row of the result.
 */
public class GlobalSearchWeeklyClickEvent extends BaseEvent {
    private int type;
    private int pos;
    private long uid;
    private String url;

    public GlobalSearchWeeklyClickEvent(int type, int pos) {
        this.type = type;
        this.pos = pos;
    }

    public int getType() {
        return type;
    }

    public int getPos() {
        return pos;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
