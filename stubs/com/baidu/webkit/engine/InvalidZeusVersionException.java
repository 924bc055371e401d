// Stand-in for com.baidu.webkit.engine.InvalidZeusVersionException (web engine SDK).
package com.baidu.webkit.engine;

public class InvalidZeusVersionException extends Exception {
    public InvalidZeusVersionException(String message) {
        super(message);
    }
}
