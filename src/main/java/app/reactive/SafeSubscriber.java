/*
 * Base consumer that collects demand until a Producer is attached and then hands it on. Before
 * attachment, request adds counts into requested under the object's lock. setProducer reads that
 * total once and asks the producer for it, or for Long.MAX_VALUE when nothing was requested. If a
 * parent exists and nothing was requested, it passes the producer up to the parent instead. A
 * child built with sharing uses its parent's SubscriptionList, so unsubscribing either one cancels
 * both.
 */
package app.reactive;

import rx.internal.util.SubscriptionList;

public abstract class SafeSubscriber<T> implements Observer2<T>, Subscription {
    public final SafeSubscriber<?> parent;
    public final SubscriptionList subscriptions;
    /**
     * Marks that no request has arrived yet; it differs from zero, so request(0) before attachment
     * makes the producer get 0 rather than Long.MAX_VALUE.
     */
    public static final Long NOT_SET = Long.MIN_VALUE;
    public long requested = NOT_SET;
    public Producer producer;    
    
    public SafeSubscriber() {
    	this(null, false);
    }
    public SafeSubscriber(SafeSubscriber<?> parent) {
    	this(parent, true);
    }
    public SafeSubscriber(SafeSubscriber<?> parent, boolean shareSubscriptions) {
    	this.parent = parent;
    	this.subscriptions = shareSubscriptions && parent != null ? parent.subscriptions : new SubscriptionList();
    }
    @Override    
    public final boolean isUnsubscribed() {
    	return subscriptions.isUnsubscribed();
    }
    public final void add(Subscription s) {
    	subscriptions.add(s);
    }
    @Override    
    public final void unsubscribe() {
    	subscriptions.unsubscribe();
    }
    /**
     * request calls this while holding the lock. A sum past Long.MAX_VALUE wraps negative and is
     * clamped, so MAX_VALUE - 1 plus 5 becomes MAX_VALUE.
     */
    public final void addToRequested(long n) {
        if (requested == NOT_SET) {
            requested = n;
        } else {
            final long total = requested + n;
            // Overflow: treat as unbounded
            if (total < 0) { 
                requested = Long.MAX_VALUE;
            } else {
                requested = total;
            }
        }
    }
    
    public void onStart() {
        
    }

    public final void request(long n) {
        if (n < 0) {
            throw new IllegalArgumentException("number requested cannot be negative: " + n);
        }
        Producer shadowProducer;
        synchronized (this) {
            shadowProducer = producer;
            if (shadowProducer == null) {
                addToRequested(n);
                return;
            }
        }
        shadowProducer.request(n);
    }
    
    public void setProducer(Producer p) {
        long toRequest;
        boolean passToSubscriber = false;
        synchronized (this) {
            toRequest = requested;
            producer = p;
            if (parent != null && toRequest == NOT_SET) {
                passToSubscriber = true;
            }
        }
        if (passToSubscriber) {
            parent.setProducer(producer);            
        } else {
            if (toRequest == NOT_SET) {
            	producer.request(Long.MAX_VALUE);
            } else {
            	producer.request(toRequest);
            }
        }
    }

}
