package com.baidu.hi.eapp.event;

import com.baidu.hi.BaseEvent;

/**
 * Posted when the user has joined a corp; the event type alone is the signal.
 */
public class CorpJoinEvent extends BaseEvent {
}
