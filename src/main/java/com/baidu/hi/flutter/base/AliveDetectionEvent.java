/*
 * Empty bus event; its type alone is what subscribers match on.
 */
package com.baidu.hi.flutter.base;

import com.baidu.hi.BusEvent;

public class AliveDetectionEvent extends BusEvent {

}
