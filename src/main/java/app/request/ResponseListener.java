/*
 * Single-method callback through which a response of type T is delivered.
 */
package app.request;

public interface ResponseListener<T> {
    void onResponse(T response);

}
