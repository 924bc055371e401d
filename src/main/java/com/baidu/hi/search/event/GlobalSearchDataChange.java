/*
 * Event with no payload. Only its type tells subscribers that something happened.
 */
package com.baidu.hi.search.event;

import com.baidu.hi.BaseEvent;

public class GlobalSearchDataChange extends BaseEvent {
}
