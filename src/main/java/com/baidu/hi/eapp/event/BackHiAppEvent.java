package com.baidu.hi.eapp.event;

import com.baidu.hi.BaseEvent;

/**
 * Posted when the user goes back out of a web app page; the event type alone is the signal.
 */
public class BackHiAppEvent extends BaseEvent {
}
