package com.baidu.hi.eapp.event;

import com.baidu.hi.BaseEvent;

/**
 * Posted when the employees of the corp have been fetched; the event type alone is the signal.
 */
public class GetAllEmployeeEvent extends BaseEvent {
}
