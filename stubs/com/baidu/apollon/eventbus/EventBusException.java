// Stand-in for com.baidu.apollon.eventbus.EventBusException (wallet base SDK).
package com.baidu.apollon.eventbus;

public class EventBusException extends RuntimeException {
    public EventBusException(String message) {
        super(message);
    }
}
