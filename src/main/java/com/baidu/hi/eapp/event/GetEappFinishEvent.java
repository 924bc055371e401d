package com.baidu.hi.eapp.event;

import com.baidu.hi.BaseEvent;

/**
 * Posted when loading the eapps has finished; the event type alone is the signal.
 */
public class GetEappFinishEvent extends BaseEvent {
}
