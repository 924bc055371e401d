/*
 * Marker event with no fields; only its class distinguishes it from other BaseEvent types.
 */
package com.baidu.hi.hitvlink.event;

import com.baidu.hi.BaseEvent;

public class HiTvSecondCallEndEvent extends BaseEvent {
}
