/*
 * Generic callback that receives either a typed success value or an integer error code.
 */
package chat.event;

public interface ResultCallback<T> {
    void onSuccess(T value);

    void onError(int error);
}
