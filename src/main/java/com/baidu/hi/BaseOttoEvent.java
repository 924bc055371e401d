package com.baidu.hi;

/**
 * Base of the content-change events posted on the app bus; an OttoEvent with no state of its own.
 */
public class BaseOttoEvent extends OttoEvent {
}
