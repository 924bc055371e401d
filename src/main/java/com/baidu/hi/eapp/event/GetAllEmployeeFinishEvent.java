package com.baidu.hi.eapp.event;

import com.baidu.hi.BaseEvent;

/**
 * Posted when fetching all employees has finished; the event type alone is the signal.
 */
public class GetAllEmployeeFinishEvent extends BaseEvent {
}
