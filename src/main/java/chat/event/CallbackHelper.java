/*
 * Static helpers that take a ResultCallback with either a success value or an integer error code.
 */
package chat.event;

public final class CallbackHelper<T> {

    public static void notifySuccess(ResultCallback callback, Object value) {
    }

    public static void notifyError(ResultCallback callback, int code) {
    }
}
