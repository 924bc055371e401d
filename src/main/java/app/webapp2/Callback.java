/*
 * Single-method callback that receives one result of type T.
 */
package app.webapp2;

public interface Callback<T> {
    void call(T result);
}
