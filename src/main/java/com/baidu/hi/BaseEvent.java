package com.baidu.hi;

/**
 * Base of the screen events posted on the app bus; an OttoEvent with no state of its own.
 */
public class BaseEvent extends OttoEvent {
}
