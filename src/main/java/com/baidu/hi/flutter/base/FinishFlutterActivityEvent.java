/*
 * Empty bus event; each FlutterBaseActivity registered on the bus finishes when it arrives.
 */
package com.baidu.hi.flutter.base;

import com.baidu.hi.BusEvent;

public class FinishFlutterActivityEvent extends BusEvent {

}
