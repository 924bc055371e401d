// Stand-in for com.baidu.apollon.eventbus.Subscription (wallet base SDK): one subscriber of one event key.
package com.baidu.apollon.eventbus;

import java.lang.reflect.Method;

final class Subscription {
    final Object subscriber;
    final Method method;
    final String eventKey;
    final int priority;
    final EventBus.ThreadMode threadMode;

    Subscription(Object subscriber, Method method, String eventKey, int priority, EventBus.ThreadMode threadMode) {
        this.subscriber = subscriber;
        this.method = method;
        this.eventKey = eventKey;
        this.priority = priority;
        this.threadMode = threadMode;
    }
}
