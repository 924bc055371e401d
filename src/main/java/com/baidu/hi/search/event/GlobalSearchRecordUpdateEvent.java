/*
 * Event that carries the updated search record to its subscribers.
 */
package com.baidu.hi.search.event;

import com.baidu.hi.BaseEvent;

import app.search3.SearchRecord;

/**
 * 搜索记录更新事件
 */
public class GlobalSearchRecordUpdateEvent extends BaseEvent {
    /**
     * The record is stored as given and returned unchanged by getRecord. It may be null.
     */
    private final SearchRecord record;

    public GlobalSearchRecordUpdateEvent(SearchRecord record) {
        this.record = record;
    }

    public SearchRecord getRecord() {
        return record;
    }
}
