/*
 * Event that carries the search record being deleted to its subscribers.
 */
package com.baidu.hi.search.event;

import com.baidu.hi.BaseEvent;

import app.search3.SearchRecord;

/**
 * 搜索记录删除事件
 */
public class GlobalSearchRecordDeleteEvent extends BaseEvent {
    /**
     * The record is stored as given and returned unchanged by getRecord. It may be null.
     */
    private final SearchRecord mRecord;

    public GlobalSearchRecordDeleteEvent(SearchRecord record) {
        mRecord = record;
    }

    public SearchRecord getRecord() {
        return mRecord;
    }
}
