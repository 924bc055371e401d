package app.reactive;

/**
 * Cancellation handle. isUnsubscribed reports whether unsubscribe has taken effect.
 */
public interface Subscription extends rx.Subscription {

    void unsubscribe();

    /**
     * Indicates whether this {@code Subscription} is currently unsubscribed.
     */
    boolean isUnsubscribed();

}
