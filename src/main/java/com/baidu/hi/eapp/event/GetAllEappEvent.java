package com.baidu.hi.eapp.event;

import com.baidu.hi.BaseEvent;

/**
 * Posted when the full eapp list has been fetched and stored; the event type alone is the signal.
 */
public class GetAllEappEvent extends BaseEvent {
}
