/*
 * Checked exception with no message or fields, signalling a missing gesture.
 */
package com.baidu.hi.beep.exception;

public class GestureNotFoundException extends Exception {
}
