package com.baidu.hi.eapp.event;

import com.baidu.hi.BaseEvent;

/**
 * Asks the call bar to close its open panel; the event type alone is the signal.
 */
public class VoipEventCancelPanel extends BaseEvent {
}
