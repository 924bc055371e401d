/*
 * Event with no fields, so it acts as a signal through its type alone.
 */
package com.baidu.hi.eapp.event;

import com.baidu.hi.BaseEvent;

public class ProcessEappAfterLoginEvent extends BaseEvent {
}
