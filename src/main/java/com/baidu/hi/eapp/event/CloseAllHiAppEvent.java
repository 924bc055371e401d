package com.baidu.hi.eapp.event;

import com.baidu.hi.BaseEvent;

/**
 * Asks every open web app page to close; the event type alone is the signal.
 */
public class CloseAllHiAppEvent extends BaseEvent {
}
