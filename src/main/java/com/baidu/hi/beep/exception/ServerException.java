/*
 * Checked exception with no message or fields, signalling a server failure.
 */
package com.baidu.hi.beep.exception;

public class ServerException extends Exception {
}
