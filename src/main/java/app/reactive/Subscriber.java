/*
 * Stream consumer that keeps its cancel state in its own SubscriptionList. add registers child
 * subscriptions there, and unsubscribe and isUnsubscribed delegate to that list.
 */
package app.reactive;

import rx.annotations.Beta;
import rx.internal.util.SubscriptionList;

@Beta
public abstract class Subscriber<T> implements Subscription {
    public final SubscriptionList subscriptions = new SubscriptionList();
    public final void add(Subscription s) {
    	subscriptions.add(s);
    }
    public abstract void onError(Throwable e);
    public abstract void onNext(T tw); 
    @Override    
    public final boolean isUnsubscribed() {
    	return subscriptions.isUnsubscribed();
    }
    @Override    
    public final void unsubscribe() {
    	subscriptions.unsubscribe();
    }
}
