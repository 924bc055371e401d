/*
 * Receives stream values through onNext and an ending through onCompleted or onError.
 */
package app.reactive;

public interface Observer2<T> {
    void onCompleted();
    void onError(Throwable e);
    void onNext(T tw);
}
