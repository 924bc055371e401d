/*
 * Event that carries a match type string, set once in the constructor.
 */
package com.baidu.hi.search.event;

import com.baidu.hi.BaseEvent;

public class GlobalSearchClear extends BaseEvent {
    /**
     * Final and public, so subscribers read it directly. It may be null if the constructor was
     * given null.
     */
    public final String matchType;
    public GlobalSearchClear(String matchType) {
        this.matchType = matchType;
    }
}
