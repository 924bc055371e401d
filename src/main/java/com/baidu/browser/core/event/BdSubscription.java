/*
 * Holds one subscriber, its onEvent method and the parameter class it handles, plus the event to
 * deliver. invoke calls the method reflectively with mEvent. clone makes a copy without the event
 * so each post carries its own. equals compares only the subscriber object, which the bus relies
 * on for duplicate checks and removal.
 */
package com.baidu.browser.core.event;

import java.lang.reflect.Method;

/**
 * 消息发送项
 */
final class BdSubscription {

    /**
     * 订阅者
     */
    public final Object mSubscriber;

    /**
     * 订阅发生时执行的方法
     */
    public final Method mMethod;

    /**
     * The key under which the bus files this subscription, namely the onEvent parameter class.
     */
    public final Class<?> mEventClass;

    public BdSubscription(Object subscriber, Method method, Class<?> eventType) {
        this.mSubscriber = subscriber;
        this.mMethod = method;
        this.mEventClass = eventType;
    }

    /**
     * 消息
     */
    public Object mEvent;

    @Override
    public boolean equals(Object obj) {
        // Identity of the subscriber alone decides equality. Two subscriptions for different
        // methods of the same object are equal, and list contains and remove match on that.
        return obj instanceof BdSubscription && mSubscriber == ((BdSubscription) obj).mSubscriber;
    }

    /**
     * 执行事件反射，调用方法
     */
    public void invoke() {
        try {
            Object event = mEvent;
            // A subscription with no event attached does nothing. Exceptions from the handler are
            // printed and not rethrown.
            if (event != null) {
                mMethod.invoke(mSubscriber, event);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public BdSubscription clone() {
        // mEvent is deliberately not copied, so the copy starts empty until the bus sets the
        // event.
        return new BdSubscription(mSubscriber, mMethod, mEventClass);
    }

    public String getSubscriberName() {
        return mSubscriber.getClass().getSimpleName();
    }
}
