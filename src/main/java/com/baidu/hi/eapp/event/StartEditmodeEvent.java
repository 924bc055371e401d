package com.baidu.hi.eapp.event;

import com.baidu.hi.BaseEvent;

/**
 * Asks the eapp tab to enter edit mode; the event type alone is the signal.
 */
public class StartEditmodeEvent extends BaseEvent {
}
