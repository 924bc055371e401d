package com.baidu.hi;

/**
 * Base of the events the setting screens post on the app bus; an OttoEvent with no state of its own.
 */
public class BusEvent extends OttoEvent {
}
