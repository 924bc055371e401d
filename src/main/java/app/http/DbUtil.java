package app.http;

/**
 * The parsed reply of a request: its data, whether the server reported success, and its message.
 */
public class DbUtil<T> {
    public final T data;
    public final boolean success;
    public final String message;

    public DbUtil(T data, boolean success, String message) {
        this.data = data;
        this.success = success;
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
