/*
 * Marker event with no fields; subscribers act on its type alone.
 */
package com.baidu.hi.proxy.event;

import com.baidu.hi.OttoEvent;

public class ProxyCloseEvent extends OttoEvent {
}
