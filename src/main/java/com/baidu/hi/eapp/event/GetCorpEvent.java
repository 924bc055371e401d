package com.baidu.hi.eapp.event;

import com.baidu.hi.BaseEvent;

/**
 * Posted when the corp of the user has been fetched; the event type alone is the signal.
 */
public class GetCorpEvent extends BaseEvent {
}
