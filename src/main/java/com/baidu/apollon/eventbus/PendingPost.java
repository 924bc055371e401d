/*
 * Pairs an event with the subscription it is meant for so the pair can be queued, and
 * obtainPendingPost builds a new pair on every call.
 */
package com.baidu.apollon.eventbus;

final class PendingPost {
    EventBus.Event event;
    Subscription subscription;
    private PendingPost(EventBus.Event event, Subscription subscription) {
        this.event = event;
        this.subscription = subscription;
    }

    public static PendingPost obtainPendingPost(Subscription subscription, EventBus.Event event) {
        return new PendingPost(event, subscription);
    }

}
