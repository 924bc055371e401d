package com.baidu.hi.eapp.event;

import com.baidu.hi.BaseEvent;

/**
 * Posted when the medals of the user have been fetched; the event type alone is the signal.
 */
public class GetMyselfMedalsEvent extends BaseEvent {
}
