package com.baidu.hi.eapp.event;

import com.baidu.hi.BaseEvent;

/**
 * Posted when the public accounts have been fetched; the event type alone is the signal.
 */
public class GetAllPublicAccountEvent extends BaseEvent {
}
