package com.baidu.hi;

/**
 * The base of the events posted on the app bus (HiApplication.ottoEventPost). It has no fields or
 * methods and holds no state.
 */
public class OttoEvent {
}
