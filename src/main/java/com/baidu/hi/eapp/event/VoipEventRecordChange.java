package com.baidu.hi.eapp.event;

import com.baidu.hi.BaseEvent;

/**
 * Posted when the call records changed; the event type alone is the signal.
 */
public class VoipEventRecordChange extends BaseEvent {
}
