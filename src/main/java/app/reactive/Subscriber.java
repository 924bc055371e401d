package app.reactive;

import rx.annotations.Beta;
import rx.internal.util.l_2;

@Beta
public abstract class Subscriber<T> implements Subscription {
    public final l_2 subscriptions = new l_2();
    public final void add(Subscription s) {
    	subscriptions.a(s);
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
